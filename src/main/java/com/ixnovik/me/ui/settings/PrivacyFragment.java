/*
 * Edits three privacy settings, message, video and location visibility, where visible means the
 * account's invisible value is 0. Only the message switch is shown; the other two are hidden but
 * still compared. onActionDone sends changes to the server, and updateAccount later copies them
 * into the account.
 */
package com.ixnovik.me.ui.settings;

import android.view.View;
import android.widget.CheckBox;

import com.ixnovik.me.R;
import com.ixnovik.me.module.IAccount;

public final class PrivacyFragment extends SimpleFragment {
	private boolean msgvisible = true, videovisible = true, locationvisible = true;
	private CheckBox mSwitch, mSwitch2, mSwitch3;
	boolean isUpdatedEnabled = true;

	@Override
	int getFragLayoutId() {
		return R.layout.settings_privacy;
	}

	void setCheckValue(IAccount account) {
		this.msgvisible = account.getMsginvisible() == 0;
		this.videovisible = account.getVideoinvisible() == 0;
		this.locationvisible = account.getInvisible() == 0;
		if (mSwitch != null)
			mSwitch.setChecked(videovisible);
		if (mSwitch2 != null)
			mSwitch2.setChecked(msgvisible);
		if (mSwitch3 != null)
			mSwitch3.setChecked(locationvisible);
	}

	@Override
	void onActionDone() {
		isUpdatedEnabled = true;
		// The two hidden switches go in one request as (location, video); the message setting has
		// its own.
		boolean videoOrLocationChanged = mSwitch.isChecked() != videovisible || mSwitch3.isChecked() != locationvisible;
		if (videoOrLocationChanged) {
			activity.getServiceHelper().setPrivacy(mSwitch3.isChecked(), mSwitch.isChecked());
		}
		boolean msgChanged = mSwitch2.isChecked() != msgvisible;
		if (msgChanged) {
			// When the switch changed, the inverse of the old value equals the new checked state;
			// e.g. visible before and unchecked now sends false.
			activity.getServiceHelper().setPrivacy2(!msgvisible);
		}
	}

	void updateAccount(IAccount account) {
		isUpdatedEnabled = false;
		// Compares against the flags from the last setCheckValue, so it must run before those are
		// refreshed.
		if (mSwitch.isChecked() != videovisible) {
			account.updateVideoInvisible(activity, videovisible ? false : true);
		}

		if (mSwitch2.isChecked() != msgvisible) {
			account.setMsginvisible(msgvisible ? 1 : 0);
		}

		if (mSwitch3.isChecked() != locationvisible) {
			account.updateLoctionInvisible(activity, mSwitch3.isChecked());
		}
	}

	@Override
	void onCreateView(View view) {
		mSwitch = (CheckBox) view.findViewById(R.id.check_switch1);
		mSwitch2 = (CheckBox) view.findViewById(R.id.check_switch2);
		mSwitch3 = (CheckBox) view.findViewById(R.id.check_switch3);
		mSwitch.setChecked(videovisible);
		mSwitch2.setChecked(msgvisible);
		mSwitch3.setChecked(locationvisible);
		mSwitch.setVisibility(View.GONE);
		mSwitch3.setVisibility(View.GONE);
	}
}
