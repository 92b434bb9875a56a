package com.ixnovik.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixnovik.me.ui.settings.SettingsActivity;
import com.ixnovik.me.ui.uc.AccountEditActivity;

/**
 * The home's own page: the signed-in user's profile and videos as UserCenterFragment shows them.
 * The host passes the account through onServiceBinded before adding it. As a tab it has no back
 * button; the right title button opens the settings, the nickname the profile editor.
 */
public class MineFragment extends UserCenterFragment {
	/** Request code of SettingsActivity, which answers RESULT_OK after a logout. */
	public static final int SETTINGS = 1027;
	/** Request code of AccountEditActivity, which answers RESULT_OK once the profile is saved. */
	public static final int EDIT = 1028;

	@Override
	public void channel(boolean isShow) {
		super.channel(isShow);
		title_left.setVisibility(View.GONE);
		title_right.setImageResource(R.drawable.press_setting);
		title_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void myinitListener() {
		super.myinitListener();
		tv_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mine_rc_3) {
			sb.sA4Result(new Intent(context, SettingsActivity.class), SETTINGS);
		} else if (v.getId() == R.id.tv_name) {
			sb.sA4Result(new Intent(context, AccountEditActivity.class), EDIT);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		super.setActivityResult(requestCode, resultCode, data);
		if (requestCode == EDIT && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
