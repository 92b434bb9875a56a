// Stand-in for the Tencent QQ SDK's Tencent: login succeeds at once with the openid set by the
// stub.qq.openid system property, and shares to QQ and Qzone report success; no QQ app is opened
// and nothing is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject values = new JSONObject();
		try {
			String openid = System.getProperty("stub.qq.openid", "qqopenid0001");
			values.put("ret", 0);
			values.put("openid", openid);
			values.put("access_token", "stub-" + token.getAppId() + "-" + openid);
			values.put("expires_in", "7776000");
			setAccessToken(values.getString("access_token"), values.getString("expires_in"));
			setOpenId(openid);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		complete(listener, values);
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	/** Nothing is pending: login and share answers were already posted. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	/** Answers on the main thread, as the SDK does when the QQ app returns. */
	public static void complete(final IUiListener listener, final Object response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
