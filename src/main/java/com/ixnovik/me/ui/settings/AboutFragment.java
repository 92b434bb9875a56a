/*
 * Fills the about screen's version text with the app's version name once the view is built.
 */
package com.ixnovik.me.ui.settings;

import android.view.View;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Helper;

public final class AboutFragment extends SimpleFragment {

	@Override
	int getFragLayoutId() {
		return R.layout.settings_about;
	}

	@Override
	void onCreateView(View view) {
		String vername = Helper.getVerName(activity.getApplicationContext());
		((TextView) view.findViewById(R.id.about_version)).setText(vername);
	}
}
