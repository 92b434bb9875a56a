/*
 * Listens to a FragmentCamera animation. When it ends, it calls currbar.copy(prevbar) and then
 * clears prevbar, so one pending value is applied once. Start and repeat do nothing.
 */
package me.ixnovik.shot.ui;

import android.view.animation.Animation;

class CameraAnimationListener implements Animation.AnimationListener {

	FragmentCamera fc;

	CameraAnimationListener(FragmentCamera fc) {
		this.fc = fc;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (fc.prevbar != null) {
			fc.currbar.copy(fc.prevbar);
			fc.prevbar = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
