/*
 * Splash screen that starts MultishotService, animates the logo, shows a distributor badge and
 * then opens either the home screen or the guide screen. onResume binds the service, and once it
 * is bound, onServiceBinded waits two seconds before calling openHome and initializes the push
 * SDK. The ApsBean passed in under extra "101" is forwarded unchanged to MainActivity.
 */
package com.ixnovik.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.ApsBean;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.pop.PopConfirm;
import com.igexin.sdk.PushManager;

public final class WelcomeActivity extends BridgeActivity {

	/**
	 * Delay in milliseconds between the service binding and leaving the splash screen.
	 */
	final private long duration = 2000L;
	ApsBean apsBean;

	@Override
	protected ServiceCallback getServiceCallback() {
		return new WelCallback(this);
	}

	/**
	 * service callback
	 * */
	private class WelCallback extends SimpleCallback {

		WelCallback(BridgeActivity ctx) {
			super(ctx);
		}

		@Override
		public void onCallBackSucc(int commandId, int resultId, String response) {
			switch (commandId) {
			case Cmd.login:
			case Cmd.login_bythird: {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}

				});
				break;
			}
			}
		}

		@Override
		public void onCallBackFail(int commandId, int resultId,
				final String response) {
			switch (commandId) {
			case Cmd.login:
			case Cmd.login_bythird: {
				log.e(response);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}

				});
				break;
			}
			}
		}

		@Override
		public void onNetworkUnavailable(int commandId, int resultId) {

		}
	}

	void showLoginFailDialog(String msg) {
		// A null or empty message falls back to the default login failure text.
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.msg_longin_fail);
		}
		new PopConfirm(WelcomeActivity.this, null, msg);
	}

	@Override
	protected void onServiceBinded() {
		// The two-second wait is counted from the binding, not from onCreate.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				onLogined();
			}
		}, duration);

		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	private void onLogined() {
		openHome();
	}

	ImageView iv_logo, iv_mid, iv_chanle;

	private void openHome() {
		int currentcode = Helper.getVerCode(this);
		int lastcode = SharedHelper.getVersionCode(this);
		// A stored version not below the installed one opens home; a stored 3 with an installed 4
		// means an upgrade, so the guide is shown instead.
		if (lastcode >= currentcode) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("101", apsBean);
			sA(intent, true);
		} else {
			sA(GuideActivity.class, true);
		}
	}

	/**
	 * Left empty so the back key cannot leave the splash screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		startService(new Intent(getApplicationContext(),
				MultishotService.class));
		// This is null when the launch carried no ApsBean, and it is passed on as it is.
		apsBean = (ApsBean) getIntent().getSerializableExtra("101");
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_mid = (ImageView) findViewById(R.id.iv_mid);
		iv_chanle = (ImageView) findViewById(R.id.iv_chanle);
		Handler handler = new Handler();
		// After 200 ms the top frame becomes visible and the logo and middle images start their
		// animations.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.fl_top).setVisibility(View.VISIBLE);
				iv_logo.startAnimation(AnimationUtils
						.loadAnimation(WelcomeActivity.this,
								R.anim.welcome_zoom));
				iv_mid.startAnimation(AnimationUtils.loadAnimation(
						WelcomeActivity.this, R.anim.welcome_mid));
			}
		}, 200);
		// Each known channel name picks a badge, and several names share the same image; any other
		// channel leaves the badge view as the layout set it.
		String chanle = Helper.getChannel(this);
		if (chanle.equals("_360_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_360_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("yingyongbao_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_yyb_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("_91_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_baidu_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("baidu_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_baidu_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("anzhuo_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_baidu_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("huawei_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_huawei_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("ppzhushou_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_ppzs_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("oppo_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_oppo_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("lenovo_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_lenovo_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("jinli_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_jinli_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("mz_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_mz_1);
			iv_chanle.setVisibility(View.VISIBLE);
		} else if (chanle.equals("xiaomi_sf")) {
			iv_chanle.setImageResource(R.drawable.flash_logo_xiaomi_1);
			iv_chanle.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		// The service is bound on every resume, before the superclass call.
		bindService();
		super.onResume();
	}
}
