/*
 * Hosts one fragment chosen by the int extra "103" and passes service results on to it. initView
 * reads that extra, sets the title from extra "102" and binds the service. When onServiceBinded
 * runs, it adds the matching fragment, or finishes for an unknown value. Pausing and activity
 * results are also forwarded to the fragment.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.TextView;

import me.ixnovik.shot.ui.ST;

public class AdInfoActivity extends CompatActivity implements View.OnClickListener {

	TextView tv_title;
	/**
	 * Null until onServiceBinded adds it; onPause and onActivityResult check for null, while the
	 * service callbacks catch the resulting exception.
	 */
	BaseFragment fragment;
	FragmentManager fragmentManager;

	@Override
	protected int getLayoutId() {
		return R.layout.adinfo_activity;
	}

	@Override
	protected void onServiceBinded() {
		fragmentManager = getFragmentManager();
		// Values 1, 7, 9 and 11 give AdVideoGridFragment, 6, 8 and 10 give AdVideoFragment, 5
		// gives AdVideoGridFragmentWith; any other value, e.g. 0 when the extra is missing,
		// finishes without adding a fragment.
		switch (type) {
		case 1:
		case 7:
		case 9:
		case 11:
			fragment = new AdVideoGridFragment().set(BaseFragment.FragType.ADVIDEO);
			break;
		case 6:
		case 8:
		case 10:
			fragment = new AdVideoFragment().set(BaseFragment.FragType.ADVIDEO);
			break;
		case 5:
			fragment = new AdVideoGridFragmentWith().set(BaseFragment.FragType.ADVIDEO);
			break;
		default:
			finish();
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fl_content, fragment);
		transaction.commit();
		// Right after the add is committed, the fragment gets this activity through setSensor and
		// is asked to load its first data.
		fragment.setSensor(this);
		fragment.refresh();
	}

	int type = 0;

	@Override
	@SuppressLint("WrongViewCast")
	public void initView() {
		// Read before bindService so that type holds the value by the time onServiceBinded
		// switches on it.
		type = getIntent().getIntExtra("103", 0);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		bindService();
		tv_title = (TextView) findViewById(R.id.rl_title_midtext);
		tv_title.setText(getIntent().getStringExtra("102"));
	}

	@Override
	public void initListener() {

	}

	@Override
	protected ServiceCallback getServiceCallback() {
		// Both callbacks forward to the current fragment; any exception thrown there, a null
		// fragment included, is printed and swallowed.
		return new SimpleCallback(this) {

			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				try {
					AdInfoActivity.this.fragment.onCallBackSucc(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {
				try {
					AdInfoActivity.this.fragment.onCallBackFail(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fragment != null) {
			fragment.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.setActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRight(View v) {
		// Passes the int extra "101" and the string extra "102" to ST.shot_from_home.
		ST.shot_from_home(this,getIntent().getIntExtra("101", 0), getIntent().getStringExtra("102"));
	}

}
