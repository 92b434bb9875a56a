// Stand-in for the Sina Weibo SDK's SsoHandler: every authorization succeeds at once with the user
// set by the stub.weibo.* system properties; no Weibo app or web page is opened.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.StubSettings;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		answer(listener, false);
	}

	public void authorizeWeb(WeiboAuthListener listener) {
		answer(listener, false);
	}

	public void registerOrLoginByMobile(String title, WeiboAuthListener listener) {
		answer(listener, true);
	}

	/** Nothing is pending: the answer was already posted by the authorize call. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final WeiboAuthListener listener, boolean mobile) {
		final Bundle values = new Bundle();
		values.putString("uid", StubSettings.uid());
		values.putString("access_token", "stub-" + authInfo.getAppKey() + "-" + StubSettings.uid());
		values.putString("expires_in", "7776000");
		if (mobile) {
			values.putString("phone_num", StubSettings.phone());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
