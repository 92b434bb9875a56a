/*
 * Checks the typed old password against a stored hash and sends a new one. setRawPwd must supply
 * the hash of the current password first, since the typed old password is hashed the same way and
 * compared to it. onActionDone also runs on the keyboard's done key in the confirm field.
 */
package com.ixnovik.me.ui.settings;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.MD5;
import com.ixnovik.me.util.pop.PopConfirm;

public final class PasswordFragment extends SimpleFragment {
	private String pwd_old, pwd_cfm;
	String pwd_new;
	private TextView oldpwd, newpwd, cfmpwd;
	private String rawpwd = "";

	@Override
	int getFragLayoutId() {
		return R.layout.settings_password;
	}

	void setRawPwd(String pwd) {
		this.rawpwd = pwd;
	}

	@Override
	void onCreateView(View view) {
		oldpwd = (TextView) view.findViewById(R.id.input_pwd_old);
		newpwd = (TextView) view.findViewById(R.id.input_pwd_new);
		cfmpwd = (TextView) view.findViewById(R.id.input_pwd_confirm);
		oldpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		newpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwd_old = oldpwd.getText().toString();
				}
				if (TextUtils.isEmpty(pwd_old)) {
				}
			}
		});

		cfmpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwd_new = newpwd.getText().toString();
					if (TextUtils.isEmpty(pwd_new)) {
					}
					if (pwd_old != null && pwd_old.equals(pwd_new)) {
					}
				} else {
					// Leaving the confirm field clears it, so the confirmation must be retyped
					// after editing the new password.
					cfmpwd.setText("");
				}
			}
		});

		cfmpwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onActionDone();
					handled = true;
				}
				return handled;
			}
		});

		oldpwd.requestFocus();
		activity.showInputMethod(oldpwd);
	}

	@Override
	void onActionDone() {
		String text = oldpwd.getText().toString();
		// An empty old password shows the error; every other check sits in the else branch, so
		// nothing is sent.
		if (TextUtils.isEmpty(text)) {
			showTipDialog(R.string.msg_pwd_error);
		} else {
			pwd_old = MD5.getMD5(text);
			if (!rawpwd.equals(pwd_old)) {
				showTipDialog(R.string.msg_pwd_error);
				return;
			}
			pwd_new = newpwd.getText().toString();
			// Checks run in order: new password present, at least 6 characters, confirmation
			// present, then equal; e.g. "abc12" fails as too short before the confirmation is
			// read.
			if (TextUtils.isEmpty(pwd_new)) {
				showTipDialog(R.string.msg_pwd_is_null);
			} else if (pwd_new.length() < 6) {
				showTipDialog(R.string.msg_pwd_too_short);
			} else {
				pwd_cfm = cfmpwd.getText().toString();
				if (TextUtils.isEmpty(pwd_cfm)) {
					showTipDialog(R.string.msg_pwd_cfm_fail);
				} else {
					if (pwd_new.equals(pwd_cfm)) {
						// Only the hash of the new password is sent, and pwd_new holds that hash
						// afterwards.
						pwd_new = MD5.getMD5(pwd_new);
						activity.showWaitingDialog(R.string.msg_sending);
						activity.getServiceHelper().modifyPassword(0, pwd_new);
					} else {
						showTipDialog(R.string.msg_pwd_cfm_fail);
					}
				}
			}
		}
	}

	/**
	 * Each failed check shows its message in a popup and leaves the fields as typed.
	 */
	private void showTipDialog(int messageId) {
		new PopConfirm(getActivity(), null, messageId);
	}
}
