// Stand-in for the Sina Weibo SDK's WeiboShareSDK: the share "app" accepts every message and
// answers success (errCode 0) to the activity when it is an IWeiboHandler.Response; nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(final Activity activity,
					SendMultiMessageToWeiboRequest request) {
				if (activity instanceof IWeiboHandler.Response) {
					final BaseResponse resp = new BaseResponse();
					resp.errCode = 0;
					resp.transaction = request.transaction;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							((IWeiboHandler.Response) activity).onResponse(resp);
						}
					});
				}
				return true;
			}
		};
	}
}
