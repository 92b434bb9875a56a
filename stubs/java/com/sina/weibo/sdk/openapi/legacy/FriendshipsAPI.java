// Stand-in for the Sina Weibo SDK's legacy FriendshipsAPI: friends answers the stand-in user's
// friends from the system property stub.weibo.friends ("idstr:name,idstr:name", none when unset);
// nothing is sent.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.StubSettings;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI {

	public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus,
			RequestListener listener) {
		JSONArray users = new JSONArray();
		try {
			for (String f : System.getProperty("stub.weibo.friends", "").split(",")) {
				String[] p = f.split(":", 2);
				if (p.length == 2) {
					users.put(new JSONObject().put("id", Long.parseLong(p[0])).put("idstr", p[0])
							.put("name", p[1]).put("screen_name", p[1]).put("profile_image_url", ""));
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		StubSettings.answer(listener, "{\"users\":" + users + ",\"next_cursor\":0,\"previous_cursor\":0,\"total_number\":"
				+ users.length() + "}");
	}
}
