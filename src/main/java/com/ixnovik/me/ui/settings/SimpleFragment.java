/*
 * Base class for the fragments that SettingsDetailActivity hosts. Subclasses supply a layout id
 * and set up the inflated view, and the hooks for the overflow action and service results do
 * nothing unless overridden.
 */
package com.ixnovik.me.ui.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleFragment extends Fragment {

	abstract int getFragLayoutId();

	abstract void onCreateView(View fragmentview);

	SettingsDetailActivity activity;
	View fragmentview;

	void onActionDone() {
	}

	void onWriteResult(int cmd, boolean succ, String json) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast limits these fragments to a SettingsDetailActivity host; attaching to any other
		// activity throws ClassCastException.
		this.activity = (SettingsDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate once and reuse the view on later calls
		if (fragmentview == null) {
			// As a result, the subclass setup hook runs once per fragment instance.
			fragmentview = inflater.inflate(getFragLayoutId(),
					container, false);
			onCreateView(fragmentview);
		}
		return fragmentview;
	}

}
