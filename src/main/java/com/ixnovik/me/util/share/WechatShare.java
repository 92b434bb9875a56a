package com.ixnovik.me.util.share;

import android.content.Context;
import android.content.Intent;

import com.ixnovik.me.R;
import com.ixnovik.me.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * WeChat chat (1002) and Moments (1004) sharing, and WeChat login. The WeChat app answers to
 * wxapi.WXEntryActivity, which hands a share's answer to shareListener.
 */
public class WechatShare extends BaseShare {

	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	IWXAPI api;
	/** The listener of the share sent last, told by WXEntryActivity when WeChat answers. */
	public static BaseShareListener shareListener;

	WechatShare(Context context, BaseShareListener listener) {
		super(context, listener);
		type = MediaType.WEIXIN;
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	@Override
	public void execute(int cmd, Object... args) {
		// Without the WeChat app nothing can be sent, so every command fails at once.
		if (!api.isWXAppInstalled()) {
			sTShort(R.string.notinstallwx);
			listener.authResult(type, FAIL, cmd);
			return;
		}
		switch (cmd) {
		case AUTH:
		case LOGIN:
			// The same login path as LauncherActivity's WeChat button.
			Intent intent = new Intent(context, WXEntryActivity.class);
			intent.putExtra("101", LOGIN);
			context.startActivity(intent);
			break;
		case SHARE:
			if (args != null && args[0] != null) {
				toShare((ShareBean) args[0], (Integer) args[1]);
			}
			break;
		}
	}

	/**
	 * Sends the page link with its title and text; PYQ goes to Moments, anything else to a chat.
	 */
	public void toShare(ShareBean sb, int shareType) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = sb.getLink_url();
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = sb.getTitle();
		msg.description = sb.getContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = shareType == PYQ ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		shareListener = listener;
		api.sendReq(req);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean isAuthorizationReady() {
		// WeChat needs no token to share; only the app has to be there.
		return api.isWXAppInstalled();
	}
}
