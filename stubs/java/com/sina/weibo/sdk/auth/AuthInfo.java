// Stand-in for the Sina Weibo SDK's AuthInfo: holds the app key (the redirect URL and
// scope matter only to the real sign-in page).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
