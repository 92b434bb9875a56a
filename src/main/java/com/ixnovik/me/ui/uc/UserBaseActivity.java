/*
 * Base for the account screens, playing a full-screen video behind them. It starts the video in
 * onCreate and again in onStart, and stops it in onStop, resuming from the "101" extra position (0
 * when absent).
 */
package com.ixnovik.me.ui.uc;

import android.os.Bundle;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.VideoLayoutFull;

public abstract class UserBaseActivity extends ActionBarActivity {
	public VideoLayoutFull vlf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vlf is null unless the current content view contains R.id.vlf, and playVideo would then
		// throw.
		vlf = (VideoLayoutFull) findViewById(R.id.vlf);
		playVideo();
	}

	public void playVideo() {
		vlf.setFilepath(Util.getVidPath(this, 1), 0, true, getIntent()
				.getLongExtra("101", 0));
	}

	@Override
	protected void onStop() {
		super.onStop();
		vlf.toStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts the video that onStop stopped when the screen becomes visible again.
		playVideo();
	}
}
