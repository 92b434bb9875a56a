/*
 * One checkbox for auto play, kept in step with the stored value.
 */
package com.ixnovik.me.ui.settings;

import android.view.View;
import android.widget.CheckBox;

import com.ixnovik.me.R;
import com.ixnovik.me.util.SharedPreferencesUtil;
import com.ixnovik.me.util.Util;

public final class PlayFragment extends SimpleFragment {
	private boolean autoPlay = true;
	private CheckBox check_autoPlay;

	@Override
	int getFragLayoutId() {
		return R.layout.settings_play;
	}

	/**
	 * Can run before the view exists; the value is then applied when onCreateView calls it.
	 */
	void setCheckValue() {
		autoPlay = Util.isAutoPlay(this.activity);
		if (null != check_autoPlay) {
			check_autoPlay.setChecked(autoPlay);
		}
	}

	@Override
	void onActionDone() {
		activity.onActionUpClick(null);
	}

	@Override
	void onCreateView(View view) {
		check_autoPlay = (CheckBox) view.findViewById(R.id.check_autoPlay);
		setCheckValue();
		check_autoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes only when the box differs from the last known value, then records the new
				// value so the next click compares against it.
				if (check_autoPlay.isChecked() != autoPlay) {
					SharedPreferencesUtil spUtil = new SharedPreferencesUtil(activity);
					spUtil.saveBoolean("autoPlay", check_autoPlay.isChecked());
					autoPlay = check_autoPlay.isChecked();
				}
			}
		});
	}
}
