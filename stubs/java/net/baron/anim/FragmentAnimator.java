// Stand-in for the net.baron.anim page library's FragmentAnimator: one FragmentTransaction that adds,
// replaces or removes pages in a container, each with its own animation, built in code:
// 3 fade, 6 rise from the bottom, 7 sink to the bottom, 8 move in from the right and out to the
// left, 9 move in from the left and out to the right. Pages must be AnimatorFragments, which turn
// these codes into animators.
package net.baron.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.DisplayMetrics;

public class FragmentAnimator {

	private static final long DURATION = 300;

	private final int containerId;
	private final FragmentTransaction ft;

	/**
	 * current is the page shown now; a replace takes away every page in the container, current
	 * among them.
	 */
	public FragmentAnimator(Activity activity, Fragment current, int containerId) {
		this.containerId = containerId;
		this.ft = activity.getFragmentManager().beginTransaction();
	}

	/** Puts the page on top of those already in the container. */
	public void addFragmentBy(Fragment fragment, int anim) {
		ft.setCustomAnimations(anim, anim);
		ft.add(containerId, fragment);
	}

	public void replaceFragmentBy(Fragment fragment, int anim) {
		ft.setCustomAnimations(anim, anim);
		ft.replace(containerId, fragment);
	}

	public void removeFragmentBy(Fragment fragment, int anim) {
		ft.setCustomAnimations(anim, anim);
		ft.remove(fragment);
	}

	public void commit() {
		ft.commit();
	}

	/** The animator for a page coming in (enter) or going out with the given code. */
	static Animator create(Context context, int anim, boolean enter) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float w = dm.widthPixels;
		float h = dm.heightPixels;
		Animator a;
		switch (anim) {
		case 3:
			a = enter ? ObjectAnimator.ofFloat(null, "alpha", 0f, 1f)
					: ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
			break;
		case 6:
			a = enter ? ObjectAnimator.ofFloat(null, "translationY", h, 0f) : still();
			break;
		case 7:
			a = enter ? still() : ObjectAnimator.ofFloat(null, "translationY", 0f, h);
			break;
		case 8:
			a = enter ? ObjectAnimator.ofFloat(null, "translationX", w, 0f)
					: ObjectAnimator.ofFloat(null, "translationX", 0f, -w);
			break;
		case 9:
			a = enter ? ObjectAnimator.ofFloat(null, "translationX", -w, 0f)
					: ObjectAnimator.ofFloat(null, "translationX", 0f, w);
			break;
		default:
			return still();
		}
		a.setDuration(DURATION);
		return a;
	}

	/** Ends at once without changing the view. */
	private static Animator still() {
		return ValueAnimator.ofFloat(0f, 1f).setDuration(0);
	}
}
