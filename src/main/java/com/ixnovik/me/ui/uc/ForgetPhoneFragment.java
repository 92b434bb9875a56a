/*
 * Second reset step. It sends a phone code request for the username chosen in the first step, then
 * sends that username with the entered code and new password through resetPwd. After a code
 * request, the get-code button is locked for a countdown driven by a daemon Timer whose ticks run
 * on the UI thread. The reset result is handled by ForgetAccountActivity's callback.
 */
package com.ixnovik.me.ui.uc;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.EditTextKeyListener;

import java.util.Timer;
import java.util.TimerTask;

public final class ForgetPhoneFragment extends Fragment implements View.OnClickListener {
	private ForgetAccountActivity activity;
	private TextView password;
	private TextView code;
	Button btn_getcode;
	Button btn_reg;
	Timer timer;
	/**
	 * Seconds left in the countdown. Reset to 60 when the countdown ends or the view is destroyed.
	 */
	int count = 60;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ForgetAccountActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.forget_phone, null);
		password = (TextView) v.findViewById(R.id.input_password);
		code = (TextView) v.findViewById(R.id.input_code);
		btn_getcode = (Button) v.findViewById(R.id.btn_getcode);
		password.setKeyListener(new EditTextKeyListener(2));
		v.findViewById(R.id.tv_cancel).setOnClickListener(this);
		v.findViewById(R.id.btn_getcode).setOnClickListener(this);
		v.findViewById(R.id.iv_del_password).setOnClickListener(this);
		v.findViewById(R.id.btn_reg).setOnClickListener(this);
		return v;
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so no tick touches the button after the view is gone.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		count = 60;
		super.onDestroyView();
	}

	/**
	 * With needPwd, the password must be non-empty and at least 6 characters, so 5 characters
	 * fail. With needCode, the code must be non-empty. Each failure shows one toast and returns
	 * false. With both flags false, no check runs and the result is true.
	 */
	boolean isInputValid(boolean needPwd, boolean needCode) {
		if (needPwd) {
			final String text = password.getText().toString();
			if (TextUtils.isEmpty(text)) {
				activity.sTShort(R.string.msg_pwd_is_null);
				return false;
			} else {
				if (text.length() < 6) {
					activity.sTShort(R.string.msg_pwd_too_short);
					return false;
				}
			}
		}
		if (needCode &&
				TextUtils.isEmpty(code.getText().toString())) {
			activity.sTShort(R.string.msg_code_is_null);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				activity.finish();
				break;
			case R.id.btn_reg:
				if (isInputValid(true, true)) {
					// The username is the one ForgetCodeFragment stored on the activity.
					activity.getServiceHelper().resetPwd(activity.username,
							code.getText().toString(),
							password.getText().toString());
				}
				break;
			case R.id.btn_getcode:
				if (isInputValid(false, false)) {
					// Removing the listener blocks repeat requests until the countdown restores
					// it.
					btn_getcode.setOnClickListener(null);
					activity.getServiceHelper().getPhoneCode(activity.username,
							1);
					activity.sTShort(R.string._code_sended);
					// The first tick comes after 1000 ms, then one every 1000 ms. Each tick shows
					// count and then decrements it, so the label runs from 60 down to 0. On the
					// tick that shows 0, count becomes -1: the timer stops, count returns to 60,
					// and the label and listener are restored.
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btn_getcode.setText("等待(" + count + ")");
									btn_getcode.setOnClickListener(null);
									count--;
									if (count < 0) {
										cancel();
										timer.cancel();
										timer.purge();
										count = 60;
										btn_getcode.setText(R.string._code_send);
										btn_getcode.setOnClickListener(ForgetPhoneFragment.this);
									}
								}
							});
						}
					}, 1000, 1000);
				}
				break;
			case R.id.iv_del_password:
				password.setText("");
				break;
			default:
				break;
		}
	}
}
