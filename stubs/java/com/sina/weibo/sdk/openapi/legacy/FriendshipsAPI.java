// Stand-in for the Sina Weibo SDK's legacy FriendshipsAPI: the stand-in user follows nobody, so
// friends answers an empty list; nothing is sent.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.StubSettings;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI {

	public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus,
			RequestListener listener) {
		StubSettings.answer(listener,
				"{\"users\":[],\"next_cursor\":0,\"previous_cursor\":0,\"total_number\":0}");
	}
}
