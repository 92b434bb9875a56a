/*
 * Hosts one fragment chosen by an integer type passed in the launching intent under key "101", and
 * forwards service callbacks to that fragment. initData reads the type and either finishes at once
 * when it is 0 or binds the service. Once the bind completes, onServiceBinded builds the fragment
 * and swaps it into the content frame. A RESULT_OK for request 1024 closes this screen and passes
 * RESULT_OK back to its caller.
 */
package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class BaseFragmentActivity extends CompatActivity {
	FragmentManager fragmentManager;
	BaseFragment fragment;
	/**
	 * 0 means no type was supplied, and initData then finishes the activity.
	 */
	int type = 0;
	FrameLayout fl_pic;

	@Override
	protected int getLayoutId() {
		return R.layout.basefragment;
	}

	@Override
	protected void onServiceBinded() {
		fragment = BaseFragment.generate(BaseFragment
				.getFragTypeIndex(type));
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// replace, rather than add, first removes any fragment already in fl_content.
		transaction.replace(R.id.fl_content, fragment);
		transaction.commit();

	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				// Any exception thrown while the fragment handles the result is printed and
				// swallowed, including a null fragment if a callback arrives before
				// onServiceBinded has run.
				try {
					fragment.onCallBackSucc(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {
				try {
					fragment.onCallBackFail(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		fl_pic = (FrameLayout) findViewById(R.id.fl_content);
	}

	@Override
	public void initData() {
		// fragmentManager must be set before bindService, because onServiceBinded uses it to begin
		// the transaction.
		fragmentManager = getFragmentManager();
		type = getIntent().getIntExtra("101", 0);
		if (type == 0) {
			finish();
		} else {
			bindService();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1024:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
