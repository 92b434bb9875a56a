// Stand-in for the Sina Weibo SDK's legacy StatusesAPI: a post always succeeds and is answered with
// the status it would have created; nothing is sent.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.StubSettings;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat,
			String lon, RequestListener listener) {
		post(status, imageUrl, listener);
	}

	private void post(String text, String imageUrl, RequestListener listener) {
		JSONObject status = new JSONObject();
		try {
			long id = System.currentTimeMillis();
			status.put("id", id);
			status.put("idstr", String.valueOf(id));
			status.put("text", text);
			if (imageUrl != null) {
				status.put("original_pic", imageUrl);
			}
			status.put("user", StubSettings.user());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		StubSettings.answer(listener, status.toString());
	}
}
