/*
 * Moves a first-use tip through three background images: step 2 after onMinEnabled, step 3 after a
 * touch-up, then hides the tip once the run() that the activity posted with a 2000 delay executes.
 * Each step checks isFirstUsed first, and a click on the tip hides it and ends the tutorial.
 */
package me.ixnovik.shot.ui;

import android.view.View;

import com.ixnovik.me.R;

final class ShotTutorial implements View.OnClickListener, Runnable {
	
	private int index = 1;
	private boolean isFirstUsed = false;
	private View shottip;
	
	ShotTutorial(ShotActivity ctx) {
	}
	
	void onMinEnabled() {
		if (isFirstUsed && index == 1) {
			index = 2;
			shottip.setBackgroundResource(R.drawable.tutorial_shot_2);
		}
	}
	
	void onTouchUp(ShotActivity ctx) {
		if (isFirstUsed && index != 3) {
			index = 3;
			shottip.setBackgroundResource(R.drawable.tutorial_shot_3);
			ctx.postDelayed(this, 2000);
		}
	}
	
	int getCameraLayoutId(boolean isSquareVideo) {
		return ST.bool2int_vv(isFirstUsed, R.layout.shot_fragment_camera_guide,
				R.layout.shot_fragment_camera_guide);
	}
	
	int getEffectLayoutId() {
		return ST.bool2int_vv(isFirstUsed, R.layout.shot_fragment_effect,
				R.layout.shot_fragment_effect);
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		isFirstUsed = false;
	}
	
	@Override
	public void run() {
		if (isFirstUsed) {
			shottip.setVisibility(View.GONE);
		}
	}

}
