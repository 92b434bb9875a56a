package com.ixnovik.me;

import android.content.Context;

import com.ixnovik.me.util.share.SinaShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in SinaShare's preferences file.
 */
public final class AccessTokenKeeper {

	private AccessTokenKeeper() {
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SinaShare.writeAccessToken(context, token);
	}
}
