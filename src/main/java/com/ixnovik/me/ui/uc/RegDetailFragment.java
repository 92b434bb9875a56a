/*
 * Collects the registration form (password, nickname, signature, sex and a portrait preview) and,
 * when the OK button passes validation, writes the values into the hosting RegisterActivity's info
 * before asking it to register. The host activity drives the sex toggles and the portrait preview
 * through performToggleSex and showPortrait. It also forwards the OK button back through
 * onPerformRegister, so the fragment only works inside RegisterActivity.
 */
package com.ixnovik.me.ui.uc;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.ui.settings.SettingsDetailActivity;
import com.ixnovik.me.util.EditTextKeyListener;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;

/**
 * Every listener registered in onCreateView is this fragment, so onClick dispatches on the clicked
 * view's id.
 */
public final class RegDetailFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_icon;
	private TextView nickname;
	private TextView password;
	private TextView sign;
	private CheckBox male;
	private CheckBox female;
	/**
	 * Holds 1 or 2, matching the male and female checkbox states set by performToggleSex; it is
	 * copied to info.sex on valid input.
	 */
	private int sex = 1;
	private RegisterActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity,
		// because the form writes into RegisterActivity.info.
		this.activity = (RegisterActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_detail, null);

		nickname = (TextView) view.findViewById(R.id.input_nickname);
		password = (TextView) view.findViewById(R.id.input_password);
		sign = (TextView) view.findViewById(R.id.input_sign);
		male = (CheckBox) view.findViewById(R.id.sex_male);
		female = (CheckBox) view.findViewById(R.id.sex_female);
		// Key listener built with argument 2 restricts what the password field accepts.
		password.setKeyListener(new EditTextKeyListener(2));
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

		// The form opens with sex 2 and the female box checked, replacing the field's initial
		// value.
		performToggleSex(2);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.iv_del_nickname).setOnClickListener(this);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		view.findViewById(R.id.iv_del_password).setOnClickListener(this);

		view.findViewById(R.id.tv_forget).setOnClickListener(this);
		return view;
	}

	/**
	 * Keeps the two checkboxes exclusive. Any value other than 1 checks female, while the raw
	 * value is still stored.
	 */
	void performToggleSex(int sex) {
		this.sex = sex;
		if (sex == 1) {
			male.setChecked(true);
			female.setChecked(false);
		} else {
			male.setChecked(false);
			female.setChecked(true);
		}
	}

	/**
	 * 照片可选
	 */
	boolean isInputValid() throws Exception {
		// Password is checked first, then nickname, and only the first failing rule shows a toast.
		// The password is stored in info before the nickname is checked, so it stays set even when
		// the nickname is rejected.
		boolean succ = false;
		String str = password.getText().toString();
		if (TextUtils.isEmpty(str)) {
			activity.sTShort(R.string.msg_pwd_is_null);
		} else if (str.length() < 6) {
			activity.sTShort(R.string.msg_pwd_too_short);
		} else {
			activity.info.password = str;
			str = nickname.getText().toString();
			if (TextUtils.isEmpty(str)) {
				activity.sTShort(R.string.msg_nickname_is_null);
			} else if (str.getBytes("gbk").length > 20) {
				activity.sTShort(R.string.msg_nickname_is_long);
			} else {
				activity.info.nickname = str;
				activity.info.sign = sign.getText().toString();
				activity.info.sex = sex;
				succ = true;
			}
		}
		return succ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget:
			// Opens the settings detail screen with the protocol entry id as the "id" extra.
			activity.sA(new Intent(activity,
					SettingsDetailActivity.class).putExtra("id",
					R.id.settings_protocol), false);
			break;
		case R.id.tv_cancel:
			// Only confirmSubmit finishes the activity; the other choices leave the form as it
			// was.
			new PopConfirm(activity, "确认放弃注册?", new PopDialog.ConfirmListener() {
				@Override
				public void onItemClick(int witch) {
				}

				@Override
				public void confirmSubmit() {
					activity.finish();
				}

				@Override
				public void confirmMid() {
				}

				@Override
				public void confirmCancel() {
				}
			});
			break;
		case R.id.iv_del_password:
			password.setText("");
			break;
		case R.id.iv_del_nickname:
			nickname.setText("");
			break;
		case R.id.btn_ok:
			try {
				// An exception from validation is only printed, so registration simply does not
				// start.
				if (isInputValid())
					activity.onPerformRegister(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	void showPortrait(Bitmap bm) {
		// iv_icon is null until onCreateView has run, and a bitmap delivered earlier is dropped.
		if (iv_icon != null) {
			iv_icon.setImageBitmap(bm);
		}
	}

}
