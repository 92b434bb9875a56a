// Stand-in for the Meipai SDK's MeipaiAPIFactory: the Meipai app counts as installed only when the
// stub.meipai.installed system property is "true"; a request with a video is accepted as sent.
package com.meitu.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public final class MeipaiAPIFactory {

	private MeipaiAPIFactory() {
	}

	public static IMeipaiAPI createMeipaiApi(Context context, String appId, boolean checkSignature) {
		return new IMeipaiAPI() {
			@Override
			public boolean isMeipaiAppSupportAPI() {
				return Boolean.getBoolean("stub.meipai.installed");
			}

			@Override
			public boolean sendRequest(Activity activity, MeipaiSendMessageRequest request) {
				return request.getMessage() != null && request.getMessage().getMediaObject() != null;
			}
		};
	}
}
