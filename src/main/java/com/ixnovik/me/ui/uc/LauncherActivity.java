/*
 * Entry screen that offers login by email or phone with a password, login through QQ, Sina Weibo
 * or WeChat, registration and password recovery. Checked credentials go to the bound service
 * through writeAccount2. LoginCallbackImpl receives the replies for login and check_name and posts
 * its screen changes with runOnUiThread. QQ and Sina logins run in LoginThirdActivity for a
 * result, and onActivityResult turns those results into closing this screen or opening
 * FindHotUserActivity. WeChat login instead goes through WXEntryActivity, and the next onResume
 * reads the outcome from MultishotApplication flags.
 */
package com.ixnovik.me.ui.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.FindHotUserActivity;
import com.ixnovik.me.MainActivity;
import com.ixnovik.me.MultishotApplication;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.api.Val;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.regex.Pattern;

public final class LauncherActivity extends UserBaseActivity {

	/**
	 * The channel is uploaded only for the two listed channel names, and only while no upload flag
	 * is stored. The flag is saved before the upload call, so later binds skip the upload whatever
	 * that call does.
	 */
	@Override
	protected void onServiceBinded() {
		Context c = getApplicationContext();
		String channel = Helper.getChannel(getApplicationContext());
		if (!SharedHelper.getUploadChannel(c) && (channel.equals("youmicpc") || channel.equals("youmicpa"))) {
			SharedHelper.saveUploadChannel(c);
			getServiceHelper().uploadChannel(channel);
		}
	}

	/**
	 * True when the starting intent carried a non-empty login_at_other extra. onResume clears it.
	 */
	private boolean isLoginAtOther = false;

	@Override
	protected int getLayoutId() {
		return R.layout.launcher;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding starts here, before onServiceBinded or any getServiceHelper call can run.
		bindService();
		String temp = getIntent().getStringExtra(Val.login_at_other);
		isLoginAtOther = (temp != null && temp.length() > 0);
		regex_email = Patterns.EMAIL_ADDRESS;
		regex_phone = Patterns.PHONE;
		username = (TextView) findViewById(R.id.input_username);
		password = (TextView) findViewById(R.id.input_password);
		// Drives the registration-code flow. Its result returns through request code 40000 in
		// onActivityResult.
		codeSinaHelper = new RegCodeSinaHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The warning shows once, 500 ms after the first resume.
		if (isLoginAtOther) {
			isLoginAtOther = false;
			postDelayed(new Runnable() {

				@Override
				public void run() {
					showWarnDialog();

				}
			}, 500);
		}
		// type becomes WEIXIN only after a WeChat login was started from this screen. On the
		// return, wx_flag_reg picks FindHotUserActivity over MainActivity.
		if (type != null && type == BaseShare.MediaType.WEIXIN && MultishotApplication.wx_flag) {

			if (MultishotApplication.wx_flag_reg)
				sA(FindHotUserActivity.class, true);
			else
				sA(MainActivity.class, true);
		}
	}

	private void showWarnDialog() {
		new PopConfirm(this, null, R.string.msg_login_at_other);
	}

	private ListPopupWindow window;
	private TextView username, password;
	private Pattern regex_email, regex_phone;

	private ArrayAdapter<String> mAdapter;
	/**
	 * Media type of the last third-party login started here. Only WEIXIN is ever assigned.
	 */
	private BaseShare.MediaType type;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// req_code_login_by comes from the QQ and Sina buttons, and req_code_register from
		// RegisterActivity, which is opened after a successful check_name reply.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 2 is handled the same way as req_code_login_by and closes the launcher.
			case 2:
			case Val.req_code_login_by:
				finish();
				break;
			case Val.req_code_register:
				sA(FindHotUserActivity.class, true);
				break;
			default:
				break;
			}
		}
		// LoginThirdActivity returns RESULT_FIRST_USER for a newly registered account. This check
		// runs for any request code.
		if (resultCode == RESULT_FIRST_USER) {
			sA(FindHotUserActivity.class, true);
		}
		// Request code 40000 goes to codeSinaHelper whatever the result code, so the helper also
		// sees cancellations.
		if (requestCode == 40000) {
			codeSinaHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget:
			forget(v);
			break;
		case R.id.tv_cancel:
			onBackPressed();
			break;
		case R.id.btn_reg:
			codeSinaHelper.toRegCode();
			break;
		case R.id.iv_del:
			((EditText) findViewById(R.id.input_username)).setText("");
			break;
		case R.id.btn_login:
			onPerformLogin(v);
			break;
		case R.id.btn_login_qq:
			// login_by_third picks the provider in LoginThirdActivity.
			sA4Result(parse(LoginThirdActivity.class).putExtra(Val.login_by_third, Val.login_by_qq), Val.req_code_login_by);
			break;
		case R.id.btn_login_sina:
			sA4Result(parse(LoginThirdActivity.class).putExtra(Val.login_by_third, Val.login_by_sina), Val.req_code_login_by);
			break;
		case R.id.btn_login_wx: {

			// The API is registered with the app id before the install check. If WeChat is
			// missing, only a toast is shown and type keeps its old value.
			IWXAPI weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
			weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
			if (!weixinApi.isWXAppInstalled()) {
				sTShort(R.string.notinstallwx);
			} else {
				type = BaseShare.MediaType.WEIXIN;
				Intent intent = new Intent(this, WXEntryActivity.class);
				// The "101" extra tells WXEntryActivity to run a login rather than a share.
				intent.putExtra("101", BaseShareListener.LOGIN);
				sA(intent);
			}

		}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds an explicit intent on the application context for the third-party login screens.
	 */
	private Intent parse(final Class<?> cls) {
		return new Intent(getApplicationContext(), cls);
	}

	/**
	 * Back first closes an open popup list and only then leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Digits-only input is treated as a phone number and must have exactly 11 digits and match
	 * Patterns.PHONE. For example, "1380013800" fails on length before the regex runs. Any other
	 * input must match Patterns.EMAIL_ADDRESS. The password must be at least 6 characters. After
	 * that, a waiting dialog opens and LoginHolder goes to the service. The outcome arrives in
	 * LoginCallbackImpl, which dismisses the dialog.
	 */
	public void onPerformLogin(final View v) {
		final String un = username.getText().toString();
		if (TextUtils.isEmpty(un)) {
			sTShort(R.string.msg_username_is_null);
			return;
		} else if (TextUtils.isDigitsOnly(un)) {
			if (un.length() != 11) {
				sTShort(R.string.msg_username_invalid_phone);
				return;
			}
			if (!regex_phone.matcher(un).matches()) {
				sTShort(R.string.msg_username_invalid_phone);
				return;
			}
		} else {
			if (!regex_email.matcher(un).matches()) {
				sTShort(R.string.msg_username_invalid_email);
				return;
			}
		}

		final String ps = password.getText().toString();
		if (TextUtils.isEmpty(ps)) {
			sTShort(R.string.msg_pwd_is_null);
			return;
		} else if (ps.length() < 6) {
			sTShort(R.string.msg_pwd_too_short);
			return;
		}
		showWaitingDialog(R.string.msg_sending);

		getServiceHelper().writeAccount2(new LoginHolder(un, ps));
	}

	/**
	 * Handles service replies for Cmd.login and Cmd.check_name and ignores every other command.
	 * Screen changes are posted with runOnUiThread.
	 */
	private class LoginCallbackImpl extends SimpleCallback {

		LoginCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			super.onNetworkUnavailable(cmd, rid);
		}

		@Override
		public void onCallBackSucc(final int cmd, int rid, final String r) {
			Log.v("LoginActivity", "onWriteSuccess and cmd: " + cmd);
			// On success this screen returns RESULT_OK to its caller.
			if (cmd == Cmd.login) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissWaitDialog();
						setResult(RESULT_OK);

						finish();
					}
				});
			}
			// check_name success opens RegisterActivity with req_code_register and the phone number
			// held by codeSinaHelper. check_name failure reports that the number is already in use.
			if (cmd == Cmd.check_name) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						startActivityForResult(new Intent(LauncherActivity.this, RegisterActivity.class).putExtra("101", 0L).putExtra("102", codeSinaHelper.phoneNum), Val.req_code_register);
					}
				});

			}
		}

		@Override
		public void onCallBackFail(final int cmd, int rid, final String r) {

			if (cmd == Cmd.login) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissWaitDialog();
						// The message is the msg_longin_fail text followed directly by the server
						// text r.
						showFailureDialog(r);
					}
				});
			}
			if (cmd == Cmd.check_name) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new PopConfirm(LauncherActivity.this, null, "此号码已被使用,请直接登录");
					}
				});

			}
		}

	}

	/**
	 * Each call creates a new callback bound to this activity.
	 */
	@Override
	protected ServiceCallback getServiceCallback() {
		return new LoginCallbackImpl(this);
	}

	/**
	 * Picking a suggested address clears any old password, fills the username, closes the list and
	 * moves focus to the password field.
	 */
	private class InputTipItemImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			password.setText("");
			username.setText(mAdapter.getItem(position));
			window.dismiss();
			password.requestFocus();
		}

	}

	/**
	 * Fills the chosen test address together with the fixed test password.
	 */
	private class TestItemImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			password.setText("123456");
			username.setText(mAdapter.getItem(position));
			window.dismiss();
		}

	}

	private void showFailureDialog(String r) {
		new PopConfirm(this, null, getString(R.string.msg_longin_fail) + r);
	}

	/**
	 * Opens ForgetAccountActivity with the value of vlf.getSeek() under the "101" extra.
	 */
	public void forget(View v) {

		sA(new Intent(this, ForgetAccountActivity.class).putExtra("101", vlf.getSeek()));
	}

	RegCodeSinaHelper codeSinaHelper;
}
