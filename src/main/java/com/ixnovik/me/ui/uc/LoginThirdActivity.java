/*
 * Runs a third-party login through QQ (QZONE), Sina Weibo or WeChat, chosen by the login_by_third
 * extra, then hands the profile to the service and reports back to the caller. BaseShare calls
 * back through waitting, to show progress or cancel, and through authResult. On SUCC the ShareUser
 * profile becomes a LoginHolder. The holder is sent with writeAccount2 at once, or kept until
 * onServiceBinded if the service is not yet bound. LoginThirdCallbackImpl ends the screen with
 * RESULT_FIRST_USER for a newly registered account, RESULT_OK for an existing one, or a toast on
 * failure.
 */
package com.ixnovik.me.ui.uc;

import android.content.Intent;
import android.os.Bundle;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.api.Val;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.ShareBean;
import com.ixnovik.me.util.share.ShareUser;

public final class LoginThirdActivity extends BridgeActivity implements BaseShareListener {

	/**
	 * Created in onCreate for the chosen media type. authResult and onActivityResult read it
	 * later.
	 */
	BaseShare thirdShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();

		// Any value but QQ, Sina Weibo or WeChat, including a missing extra (0), finishes at once.
		final int login = getIntent().getIntExtra(Val.login_by_third, 0);
		switch (login) {
		case Val.login_by_qq:

			thirdShare = BaseShare.create(this, this, BaseShare.MediaType.QZONE);
			thirdShare.login();

			break;
		case Val.login_by_sina:
			thirdShare = BaseShare.create(this, this, BaseShare.MediaType.SINAWEIBO);
			thirdShare.login();

			break;
		case Val.login_by_weixin:
			thirdShare = BaseShare.create(this, this, BaseShare.MediaType.WEIXIN);
			thirdShare.login();

			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Profile waiting for the service binding. Both authResult and onServiceBinded lock on
	 * monitor, so the profile is either sent at once or stored before onServiceBinded checks for
	 * it.
	 */
	private LoginHolder holder;
	private Object monitor = new Object();

	@Override
	public void authResult(BaseShare.MediaType type, int result, int cmd) {
		switch (result) {
		// SUCC is the only result that continues. Every other result closes the dialog and
		// finishes.
		case SUCC: {
			final ShareUser thirdUser = thirdShare.getUserInfo();

			LoginHolder h = new LoginHolder(thirdUser.getSex(), thirdUser.getAge(), thirdUser.getUsername(), thirdUser.getNickname(), thirdUser.getHeadUrl(), thirdUser.getType(), Helper.getChannel(getApplicationContext()), thirdUser.getVip(), thirdUser.getTag());
			synchronized (monitor) {
				if (isServiceBinded()) {
					getServiceHelper().writeAccount2(h);
				} else {
					holder = h;
				}
			}
		}
			break;
		default:
			if (dialog != null) {
				dialog.dismiss();
			}
			finish();
			break;
		}

	}

	private class LoginThirdCallbackImpl extends SimpleCallback {

		LoginThirdCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			super.onNetworkUnavailable(cmd, rid);
		}

		@Override
		public void onCallBackSucc(int cmd, int rid, String r) {
			if (cmd == Cmd.login_bythird) {
				if (dialog != null) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						String userType = getAccount().getUserType();// 用户类型

						// A newly registered Sina Weibo user also posts a registration share
						// picture, through a separate BaseShare that has no listener.
						if (getAccount().getIsRegit() == 1 && userType.equals(BaseShare.MediaType.SINAWEIBO.toString())) {// 新浪用户

							ShareBean sBean = new ShareBean(Util.getString(LoginThirdActivity.this, R.string.app_name),
									String.format(Util.getString(LoginThirdActivity.this, R.string.app_regshare), "http://www.videoapp.example/video/aWQ9MTc4ODc3"), "http://www.videoapp.example/video/aWQ9MTc4ODc3", Util.getString(LoginThirdActivity.this, R.string.app_regpic), "");

							if (userType.equals(BaseShare.MediaType.SINAWEIBO.toString())) {
								BaseShare.create(LoginThirdActivity.this, null, BaseShare.MediaType.SINAWEIBO).sharePic(sBean, SINA);

							}
						}

						// getIsRegit() == 1 returns RESULT_FIRST_USER, which LauncherActivity
						// answers by opening FindHotUserActivity.
						if (getAccount().getIsRegit() == 1) {
							setResult(RESULT_FIRST_USER);
						} else {
							setResult(RESULT_OK);
						}
						finish();

					}
				});

			}
		}

		@Override
		public void onCallBackFail(int cmd, int rid, final String r) {

			// On failure the server text r is shown as a toast and the screen finishes without
			// setting a result.
			if (cmd == Cmd.login_bythird) {
				if (dialog != null) {
					dialog.dismiss();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						sTShort(r);
						finish();
					}
				});
			}
		}

	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new LoginThirdCallbackImpl(this);
	}

	@Override
	protected void onServiceBinded() {
		synchronized (monitor) {
			if (holder != null) {
				getServiceHelper().writeAccount2(holder);
			}
		}
	}

	/**
	 * The progress dialog is replaced on each show. It is dismissed on failed auth and on either
	 * service reply.
	 */
	private PopConfirmProgress dialog;

	private void showWaitingDialog() {
		dialog = new PopConfirmProgress(this, Util.getString(this, R.string.msg_sending));
	}

	/**
	 * The share flow calls this with true to show progress, or with false to end with
	 * RESULT_CANCELED.
	 */
	@Override
	public void waitting(boolean flag) {
		if (flag) {
			showWaitingDialog();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	/**
	 * Every result is passed to thirdShare first. For Sina Weibo only, a cancel ends the screen
	 * with RESULT_CANCELED, and OK shows the progress dialog while authResult and the service
	 * reply follow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		thirdShare.onActivityResult(requestCode, resultCode, data);
		if (thirdShare.getType() == BaseShare.MediaType.SINAWEIBO) {
			if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (resultCode == RESULT_OK) {
				showWaitingDialog();

			}

		}
	}

}
