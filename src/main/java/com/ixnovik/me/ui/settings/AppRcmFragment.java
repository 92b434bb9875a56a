/*
 * Shows the app recommendation layout; it binds no views.
 */
package com.ixnovik.me.ui.settings;

import android.view.View;

import com.ixnovik.me.R;

public final class AppRcmFragment extends SimpleFragment {
	@Override
	int getFragLayoutId() {
		return R.layout.settings_app_rcm;
	}

	@Override
	void onCreateView(View view) {
	}
}
