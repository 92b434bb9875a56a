// Stand-in for the Sina Weibo SDK's UsersAPI: show answers the user set by the stub.weibo.*
// system properties; nothing is sent.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.StubSettings;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		StubSettings.answer(listener, StubSettings.user().toString());
	}
}
