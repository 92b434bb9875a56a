/*
 * Collects the username for a password reset. If it looks like a phone number or an email address,
 * it is stored on ForgetAccountActivity and forgetpwd is sent. The service result comes back
 * through the activity's callback, which moves to the phone step.
 */
package com.ixnovik.me.ui.uc;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.EditTextKeyListener;

import java.util.Timer;
import java.util.regex.Pattern;

public final class ForgetCodeFragment extends Fragment implements View.OnClickListener {
	private ForgetAccountActivity activity;
	private TextView username;
	private Pattern regex_phone;
	private Pattern regex_email;
	Button btn_reg;
	Timer timer;
	int count = 60;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment can only be hosted by ForgetAccountActivity; any other activity fails this
		// cast.
		this.activity = (ForgetAccountActivity) activity;
		regex_phone = Patterns.PHONE;
		regex_email = Patterns.EMAIL_ADDRESS;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.forget_code, null);
		username = (TextView) v.findViewById(R.id.input_username);

		username.setKeyListener(new EditTextKeyListener(2));
		v.findViewById(R.id.tv_cancel).setOnClickListener(this);
		v.findViewById(R.id.iv_del_username).setOnClickListener(this);
		v.findViewById(R.id.btn_reg).setOnClickListener(this);
		return v;
	}

	/**
	 * Only the username is checked, whatever the flags. All-digit input must be exactly 11
	 * characters and match Patterns.PHONE, so "12345" fails on length. Any other text must match
	 * Patterns.EMAIL_ADDRESS. Each failure shows one toast and returns false.
	 */
	boolean isInputValid(boolean needPwd, boolean needCode) {
		final String text = username.getText().toString();
		if (TextUtils.isEmpty(text)) {
			activity.sTShort(R.string.msg_username_is_null);
			return false;
		} else {
			if (TextUtils.isDigitsOnly(text)) {
				if (text.length() != 11) {
					activity.sTShort(R.string.msg_username_invalid_phone);
					return false;
				} else if (!regex_phone.matcher(text).matches()) {
					activity.sTShort(R.string.msg_username_invalid_phone);
					return false;
				}
			} else {
				if (!regex_email.matcher(text).matches()) {
					activity.sTShort(R.string.msg_username_invalid_email);
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				activity.finish();
				break;
			case R.id.iv_del_username:
				username.setText("");
				break;
			case R.id.btn_reg:
				if (isInputValid(true, true)) {
					// The username must be stored before the request, because the phone step reads
					// it from the activity.
					activity.username = username.getText().toString();
					activity.getServiceHelper().forgetpwd(activity.username);
				}
				break;
			default:
				break;
		}
	}
}
