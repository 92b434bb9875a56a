/*
 * Shows the protocol layout with no views to bind.
 */
package com.ixnovik.me.ui.settings;

import android.view.View;

import com.ixnovik.me.R;

public final class ProtocolFragment extends SimpleFragment {
	@Override
	int getFragLayoutId() {
		return R.layout.settings_protocol;
	}

	@Override
	void onCreateView(View view) {
	}
}
