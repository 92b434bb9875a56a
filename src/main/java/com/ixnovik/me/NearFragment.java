/*
 * A VideoFragment whose set returns the subtype for chaining, and which starts a refresh as soon
 * as its activity is created.
 */
package com.ixnovik.me;

import android.os.Bundle;

public class NearFragment extends VideoFragment {

	@Override
	public NearFragment set(FragType fragtype) {
		super.set(fragtype);
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}
}
