/*
 * Hosts one search fragment, chosen by the intent extra "101" once the service is bound, and
 * forwards every service result to it. Value 0 gives hot search, and value 1 gives music search
 * with a SearchMusicBean read from "102". Any other value finishes the activity.
 */
package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ixnovik.me.bean.SearchMusicBean;
import com.ixnovik.me.util.Util;

public class SearchActivity extends BridgeActivity {
	FragmentManager fragmentManager;
	BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.search);
		bindService();

	}

	@Override
	public void sTShort(int strId) {
		// A toast is shown only while the app is in the foreground.
		if (Util.isRunningForeground(this)) {
			Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void back_homepage(View view) {
		this.finish();
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				// fragment stays null until onServiceBinded assigns it, so an early callback
				// throws NullPointerException here, which the catch prints like any fragment
				// exception.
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
		// A missing extra reads as 0, so it falls back to hot search.
		if (getIntent().getIntExtra("101", 0) == 0) {
			fragment = new SearchHotFragment(0);
		} else if (getIntent().getIntExtra("101", 0) == 1) {
			fragment = new FragmentMusicSearch();
			((FragmentMusicSearch) fragment)
					.setKeyword((SearchMusicBean) getIntent().getSerializableExtra(
							"102"));
		} else {
			finish();
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fl_content, fragment);
		transaction.commit();

	}
}
