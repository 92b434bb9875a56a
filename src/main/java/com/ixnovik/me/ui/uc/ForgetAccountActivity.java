/*
 * Hosts a two-step password reset. In the code step, ForgetCodeFragment sends the username with
 * forgetpwd. In the phone step, ForgetPhoneFragment requests a code and sends resetPwd. Both
 * fragments live in R.id.container and are found by tag after recreation; jumpGetCode and
 * jumpStepOne show one step at a time. The username field carries the value from the first
 * fragment to the second. RegisterCallbackImpl turns service results into toasts, a switch to the
 * phone step, or a finish with RESULT_OK.
 */
package com.ixnovik.me.ui.uc;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.ResForwordPwd;

public final class ForgetAccountActivity extends UserBaseActivity {
	private ForgetCodeFragment fragmentCode;
	private ForgetPhoneFragment fragmentDetail;
	/**
	 * Fragment tags. onCreate looks the fragments up by these tags, so they must match the tags
	 * used when adding.
	 */
	private final String stepcode = "stepcode";
	private final String stepone = "stepone";
	public RegisterInfo info;
	/**
	 * Set by ForgetCodeFragment before forgetpwd, and read by ForgetPhoneFragment for getPhoneCode
	 * and resetPwd.
	 */
	public String username;

	@Override
	protected int getLayoutId() {
		return R.layout.account_register;
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new RegisterCallbackImpl(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.v("onActivityResult");
	}

	public void onPerformRegister(View v) {
		// Only shows the waiting dialog. No request is sent here.
		showWaitingDialog(R.string.msg_sending);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
		info = new RegisterInfo();
		fragmentCode = (ForgetCodeFragment) getFragmentManager().findFragmentByTag(stepcode);
		fragmentDetail = (ForgetPhoneFragment) getFragmentManager().findFragmentByTag(stepone);
		// After recreation, the FragmentManager brings the fragments back under their tags, so a
		// new code step is added only on a fresh start.
		if (fragmentCode == null && fragmentDetail == null) {
			jumpGetCode();
		}
	}

	public void jumpGetCode() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Hides the other step, then shows this step's fragment if it exists instead of adding a
		// second one under the same tag.
		if (fragmentDetail != null) {
			ft.hide(fragmentDetail);
		}
		if (fragmentCode == null) {
			fragmentCode = new ForgetCodeFragment();
			ft.add(R.id.container, fragmentCode, stepcode);
		} else {
			ft.show(fragmentCode);
		}
		ft.commit();
	}

	public void jumpStepOne() {
		// Mirror of jumpGetCode: hides the code step, then adds the phone step once or shows it
		// again.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (fragmentCode != null) {
			ft.hide(fragmentCode);
		}
		if (fragmentDetail == null) {
			fragmentDetail = new ForgetPhoneFragment();
			ft.add(R.id.container, fragmentDetail, stepone);
		} else {
			ft.show(fragmentDetail);
		}
		ft.commit();
	}

	@Override
	protected void onServiceBinded() {
		super.onServiceBinded();
	}

	private class RegisterCallbackImpl extends SimpleCallback {
		RegisterCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			super.onNetworkUnavailable(cmd, rid);
		}

		@Override
		public void onCallBackSucc(final int cmd, int rid, final String json) {
			// All handling is posted to the UI thread, where the toasts, fragment switch and
			// finish run.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For phone_code, only a toast is shown. For forget_pwd, email users only see
					// the message, while other users move on to the code step.
					if (cmd == Cmd.phone_code) {
						sTShort("验证码已发送到手机~");
					} else {
						if (cmd == Cmd.forget_pwd) {
							ResForwordPwd rfp = JSONUtil.fromJson(json, ResForwordPwd.class);
							if (rfp.getUserType().equals("email")) {
								sTShort(rfp.getSuccessInfo());
							} else {
								sTShort(rfp.getSuccessInfo());
								jumpStepOne();
							}

						}
					}
					// For reset_pass, the flow ends with RESULT_OK after the waiting dialog is
					// closed.
					if (cmd == Cmd.reset_pass) {
						ResForwordPwd rfp = JSONUtil.fromJson(json, ResForwordPwd.class);
						sTShort(rfp.getSuccessInfo());
						dismissWaitDialog();
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}

		@Override
		public void onCallBackFail(final int cmd, int rid, final String reason) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For phone_code_check, phone_code and forget_pwd, only the reason is shown.
					// Only reset_pass also closes the waiting dialog.
					if (cmd == Cmd.phone_code_check || cmd == Cmd.phone_code
							|| cmd == Cmd.forget_pwd) {
						sTShort(reason);
					} else {
						if (cmd == Cmd.reset_pass) {

							dismissWaitDialog();
							sTShort(reason);
						}
					}
				}
			});
		}
	}
}
