/*
 * Hosts a HotUserFragment under a fixed title, binding the service in onCreate and adding the
 * fragment only after the bind completes. Service success and failure callbacks are forwarded to
 * the fragment, and any exception is printed rather than thrown.
 */
package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.me.util.Util;

public class FindHotUserActivity extends BridgeActivity {
	HotUserFragment fragment;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findmay);
		((TextView) findViewById(R.id.rl_title_midtext)).setText("添加用户");
		bindService();
	}

	@Override
	public void sTShort(int strId) {
		if (Util.isRunningForeground(this))
			Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT)
					.show();
	}

	public void back_homepage(View view) {
		finish();
	};

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				// A callback that arrives before onServiceBinded finds fragment null; the
				// exception that causes is caught here.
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
	protected void onServiceBinded() {
		fragmentManager = getFragmentManager();
		// The fragment is created only after binding, so it can use the service from its first
		// use.
		fragment = new HotUserFragment(BaseFragment.FragType.DEFAULT, null);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// add places the fragment in fl_content of the findmay layout without removing anything
		// already there.
		transaction.add(R.id.fl_content, fragment);
		transaction.commit();
	}

}
