package com.ixnovik.me.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.MultishotApplication;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.WechatShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen. Started by LauncherActivity with "101" = 11 it asks WeChat for a
 * sign-in. WeChat's answers come back through handleIntent: a granted sign-in logs in through the
 * service (cmd 39) and sets MultishotApplication.wx_flag/wx_flag_reg, which LauncherActivity reads
 * when it resumes; a share's success goes to WechatShare.shareListener; any answer but a granted
 * sign-in closes this screen.
 */
public class WXEntryActivity extends BridgeActivity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private IWXAPI api;
	private LoginHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		if (getIntent().getIntExtra("101", 0) == BaseShareListener.LOGIN) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			api.sendReq(req);
		}
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
			// here an answer without error is a share's
			if (resp.errCode == BaseResp.ErrCode.ERR_OK && WechatShare.shareListener != null) {
				WechatShare.shareListener.authResult(BaseShare.MediaType.WEIXIN, BaseShareListener.SUCC, BaseShareListener.SHARE);
				WechatShare.shareListener = null;
			}
			finish();
			return;
		}
		// WeChat names the user only by its user name, which serves as nickname too.
		String name = ((SendAuth.Resp) resp).userName;
		holder = new LoginHolder(0, 0, name, name, "", BaseShare.MediaType.WEIXIN.toString(),
				Helper.getChannel(this), 0, "");
		// The login goes out in onServiceBinded.
		bindService();
	}

	@Override
	protected void onServiceBinded() {
		getServiceHelper().writeAccount2(holder);
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public void onCallBackSucc(int cmd, int rid, String json) {
				if (cmd == Cmd.login_bythird) {
					MultishotApplication.wx_flag = true;
					MultishotApplication.wx_flag_reg = getAccount().getIsRegit() == 1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}

			@Override
			public void onCallBackFail(int cmd, int rid, final String json) {
				if (cmd == Cmd.login_bythird) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sTShort(json);
							finish();
						}
					});
				}
			}
		};
	}
}
