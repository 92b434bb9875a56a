/*
 * Login screen for an email address or an 11-digit phone number with a password. It suggests email
 * domains after '@' is typed, and in test mode it lists generated test accounts. Domain
 * suggestions and test accounts share one ListPopupWindow and one ArrayAdapter. getAdapter refills
 * the adapter each time, and each show method installs its own item listener, so a click is read
 * against whichever list was shown last. Login goes through writeAccount2. LoginCallbackImpl
 * closes the screen with RESULT_OK on success and shows a failure dialog otherwise. A successful
 * registration opened from the overflow also closes with RESULT_OK.
 */
package com.ixnovik.me.ui.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.SimpleTextWatcher;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.api.Val;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.pop.PopConfirm;

import java.util.regex.Pattern;

public final class LoginActivity extends ActionBarActivity {

	private final String[] suffix = new String[] { "163.com", "126.com", "qq.com", "gmail.com", "sina.com", "sohu.com", "hotmail.com", "21cn.com", "189.cn", "sina.cn", "vip.sina.com", "videoapp.example" };

	@Override
	protected int getLayoutId() {
		return R.layout.account_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
		regex_email = Patterns.EMAIL_ADDRESS;
		regex_phone = Patterns.PHONE;
		setActionTitle(R.string.login);
		username = (TextView) findViewById(R.id.input_username);
		password = (TextView) findViewById(R.id.input_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		// The forgot-password label is underlined through HTML markup.
		tv_forget.setText(Html.fromHtml("<u>忘记密码?</u>"));
		username.addTextChangedListener(new TextWatcherImpl());
		// The test-account selector is shown only when Helper.isTestMode() is true.
		if (Helper.isTestMode()) {
			findViewById(R.id.login_select_test).setVisibility(View.VISIBLE);
		}
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
	}

	@Override
	public void onBackPressed() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActionOverflowClick(final ViewGroup overflow) {
		// A RESULT_OK from registration closes this screen with RESULT_OK as well.
		startActivityForResult(new Intent(getApplicationContext(), RegisterActivity.class), Val.req_code_register);
	}

	public void onSelectTestAccount(final View v) {
		showTestAccountsPopupList();
	}

	private ListPopupWindow window;
	private TextView username, password;
	private Pattern regex_email, regex_phone;

	private ArrayAdapter<String> mAdapter;
	TextView tv_forget;

	/**
	 * Digits-only input must have exactly 11 digits and match Patterns.PHONE. For example, "12345"
	 * is rejected on length alone. Any other input must match Patterns.EMAIL_ADDRESS. A password
	 * shorter than 6 characters is rejected. Only input that passes every check reaches
	 * writeAccount2, and its reply arrives in LoginCallbackImpl.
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
	 * Reacts to Cmd.login replies only.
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
			// Success hands RESULT_OK back to the caller; failure adds the server text r to the
			// failure message.
			if (cmd == Cmd.login) {
				dismissWaitDialog();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}

		@Override
		public void onCallBackFail(final int cmd, int rid, final String r) {

			if (cmd == Cmd.login) {
				dismissWaitDialog();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showFailureDialog(r);
					}
				});
			}
		}

	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new LoginCallbackImpl(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Val.req_code_register:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * charcount keeps the previous text length so a change can be told apart as growth or
	 * shrinkage. The list opens only when the text grew and now ends in '@'. For example, "bob" to
	 * "bob@" opens it, "bob@" to "bob@1" closes it, and deleting back to "bob@" keeps it closed.
	 */
	private class TextWatcherImpl extends SimpleTextWatcher {

		private int charcount;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			final int length = s.length();
			// Empty text just records its length, so the next typed character counts as growth.
			if (s == null || s.length() < 1) {
				charcount = length;
				return;
			}
			if (charcount < length) {
				final String un = s.toString();
				if (un.charAt(length - 1) == '@') {
					showInputPopupList(un);
				} else {
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
				}

			} else {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
			charcount = length;
		}

	}

	/**
	 * Clears and refills the shared adapter each time. The test branch builds 100 addresses
	 * numbered 400 through 499 under the test domain. The other branch builds name plus each entry
	 * of suffix.
	 */
	private ArrayAdapter<String> getAdapter(final boolean isUseTestAccount, final String name) {
		if (mAdapter == null) {
			mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		}
		mAdapter.clear();
		if (isUseTestAccount) {
			String[] items = new String[100];
			for (int index = 400; index < 500; index++) {
				items[index - 400] = index + "@videoapp.example";
			}
			mAdapter.addAll(items);
		} else {
			String[] items = new String[suffix.length];
			for (int index = 0; index < suffix.length; index++) {
				items[index] = name + suffix[index];
			}
			mAdapter.addAll(items);
		}
		return mAdapter;
	}

	private void showInputPopupList(final String name) {
		if (window == null) {
			window = new ListPopupWindow(this);
		}
		// The listener is replaced on every show so that clicks match the list now in the adapter.
		window.setOnItemClickListener(new InputTipItemImpl());
		window.setAdapter(getAdapter(false, name));
		window.setAnchorView(username);
		window.show();

	}

	/**
	 * Lists the generated test accounts. A pick fills the fixed test password through
	 * TestItemImpl.
	 */
	private void showTestAccountsPopupList() {
		if (window == null) {
			window = new ListPopupWindow(this);
		}
		window.setOnItemClickListener(new TestItemImpl());
		window.setAdapter(getAdapter(true, ""));
		window.setAnchorView(username);
		window.show();

	}

	private class InputTipItemImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			password.setText("");
			username.setText(mAdapter.getItem(position));
			window.dismiss();
			password.requestFocus();
		}

	}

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
	 * Opens ForgetAccountActivity without any extras.
	 */
	public void forget(View v) {
		sA(ForgetAccountActivity.class);
	}
}
