// Stand-in for the WeChat SDK's WXAPIFactory: WeChat counts as installed only when the
// stub.wx.installed system property is "true". Nothing is sent: the "WeChat app" answers every
// request at once by starting the app's wxapi.WXEntryActivity, as WeChat does; a sign-in is
// granted to the user named by the stub.wx.user system property, and a share succeeds.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {

	private static final String EXTRA_RESP = "_stub_wx_resp";
	private static final String EXTRA_USER_NAME = "_stub_wx_user_name";
	private static final int RESP_AUTH = 1;
	private static final int RESP_MESSAGE = 2;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return Boolean.getBoolean("stub.wx.installed");
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (req instanceof SendAuth.Req) {
					answer.putExtra(EXTRA_RESP, RESP_AUTH);
					answer.putExtra(EXTRA_USER_NAME, System.getProperty("stub.wx.user", "wx_user"));
				} else if (req instanceof SendMessageToWX.Req) {
					answer.putExtra(EXTRA_RESP, RESP_MESSAGE);
				} else {
					return false;
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra(EXTRA_RESP, 0);
				BaseResp resp;
				if (type == RESP_AUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.userName = intent.getStringExtra(EXTRA_USER_NAME);
					resp = auth;
				} else if (type == RESP_MESSAGE) {
					resp = new BaseResp();
				} else {
					return false;
				}
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
