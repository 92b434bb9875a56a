// Stand-in for the Sina Weibo SDK: the signed-in user comes from Java system properties
// (stub.weibo.uid, stub.weibo.name, stub.weibo.phone, stub.weibo.avatar); nothing is sent.
package com.sina.weibo.sdk;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubSettings {

	private StubSettings() {
	}

	public static String uid() {
		return System.getProperty("stub.weibo.uid", "1000000001");
	}

	public static String phone() {
		return System.getProperty("stub.weibo.phone", "13800000000");
	}

	/** The user as the users/show answer carries it. */
	public static JSONObject user() {
		JSONObject u = new JSONObject();
		try {
			String uid = uid();
			String name = System.getProperty("stub.weibo.name", "weibo_user");
			u.put("id", Long.parseLong(uid));
			u.put("idstr", uid);
			u.put("screen_name", name);
			u.put("name", name);
			u.put("gender", "m");
			u.put("profile_image_url", System.getProperty("stub.weibo.avatar", ""));
			u.put("verified", false);
			u.put("verified_reason", "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return u;
	}

	/** Answers the listener on the main thread, as the SDK's async runner does. */
	public static void answer(final RequestListener listener, final String response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
