// Stand-in for the Sina Weibo SDK's User model: the fields the app reads, parsed from users/show JSON.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String idstr;
	public String name;
	public String gender;
	public String profile_image_url;
	public boolean verified;
	public String verified_reason;

	/** Returns null for an empty or malformed answer. */
	public static User parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			User u = new User();
			u.idstr = o.optString("idstr", "");
			u.name = o.optString("name", "");
			u.gender = o.optString("gender", "");
			u.profile_image_url = o.optString("profile_image_url", "");
			u.verified = o.optBoolean("verified", false);
			u.verified_reason = o.optString("verified_reason", "");
			return u;
		} catch (JSONException e) {
			return null;
		}
	}
}
