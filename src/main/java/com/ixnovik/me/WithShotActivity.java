/*
 * Hosts the video feed of shots made with others once the service is bound, and forwards service
 * results to it. initView binds the service; onServiceBinded then adds the fragment, starts its
 * first refresh and gives it sensor access, and onPause stops it.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.PixelFormat;
import android.view.View;

public class WithShotActivity extends CompatActivity implements
		View.OnClickListener
{

	VideoFragment fragment;

	FragmentManager fragmentManager;

	@Override
	protected int getLayoutId()
	{
		return R.layout.withshot;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void initView()
	{
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		bindService();
	}

	@Override
	protected void onServiceBinded()
	{
		fragmentManager = getFragmentManager();
		fragment = new WithVideoFragment().set(BaseFragment.FragType.WITHSHOT);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fl_content, fragment);
		transaction.commit();
		// commit is asynchronous, so refresh and setSensor run before the fragment is attached.
		fragment.refresh();
		fragment.setSensor(this);
	}

	@Override
	public void initListener()
	{	
	}

	@Override
	public void onRight(View v)
	{
	}

	@Override
	protected ServiceCallback getServiceCallback()
	{
		return new SimpleCallback(this)
		{

			@Override
			public void onCallBackSucc(int code, int rid, String json)
			{
				// Exceptions from the fragment, including a call made before the fragment exists,
				// are printed and not passed on.
				try
				{
					fragment.onCallBackSucc(code, rid, json);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json)
			{
				try
				{
					fragment.onCallBackFail(code, rid, json);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		};
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The fragment stays null until the service has been bound.
		if (fragment != null)
			fragment.stop();
	}

}
