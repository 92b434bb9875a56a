/*
 * Two switches mirror the stored sound and vibration notice settings.
 */
package com.ixnovik.me.ui.settings;

import android.view.View;
import android.widget.CompoundButton;

import com.ixnovik.me.R;
import com.ixnovik.me.shared.SharedHelper;

public final class NoticeFragment extends SimpleFragment {

	@Override
	int getFragLayoutId() {
		return R.layout.settings_notice;
	}

	@Override
	void onCreateView(View view) {
		CompoundButton sch = (CompoundButton) view.findViewById(R.id.check_switch1);
		// The checked state is set before the listener is added, so loading the stored value does
		// not write it back.
		sch.setChecked(SharedHelper.isOpenAudio(activity));
		sch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once; there is no separate save step.
				SharedHelper.saveNoticeByAudio(activity, isChecked);
			}

		});

		CompoundButton sch1 = (CompoundButton) view.findViewById(R.id.check_switch2);
		sch1.setChecked(SharedHelper.isOpenVibration(activity));
		sch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedHelper.saveNoticeByVibration(activity, isChecked);
			}
		});
	}
}
