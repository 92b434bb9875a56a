// Stand-in for the Tencent QQ SDK's UserInfo: getUserInfo answers the profile set by the
// stub.qq.nickname, stub.qq.figureurl and stub.qq.gender system properties; nothing is sent.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject info = new JSONObject();
		try {
			String figure = System.getProperty("stub.qq.figureurl", "");
			info.put("ret", 0);
			info.put("nickname", System.getProperty("stub.qq.nickname", "qq_user"));
			info.put("figureurl", figure);
			info.put("figureurl_qq_1", figure);
			info.put("figureurl_qq_2", figure);
			info.put("gender", System.getProperty("stub.qq.gender", "男"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		Tencent.complete(listener, info);
	}
}
