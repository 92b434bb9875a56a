// Stand-in for the net.baron.anim page library's AnimatorFragment: a page whose view is inflated from
// getLayoutId() and which is told through onAnimationEnd when it has finished coming on screen. The
// entering animation is the one FragmentAnimator asked for; a page added without one still gets an
// immediate animation, so onAnimationEnd always follows a showing.
package net.baron.anim;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimatorFragment extends Fragment implements Animator.AnimatorListener {

	/**
	 * Set each time the page's view is created, so that the onAnimationEnd that follows knows the
	 * view is new; the subclass clears it once handled.
	 */
	protected boolean isChange2Show;

	protected abstract int getLayoutId();

	/** Sets isChange2Show, e.g. so that a page shown again without a new view is set up anew. */
	public void change2show(boolean show) {
		isChange2Show = show;
	}

	public abstract int getPageType();

	/** Frees what the page holds when its activity goes away. */
	public abstract void release();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isChange2Show = true;
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		Animator anim = FragmentAnimator.create(getActivity(), nextAnim, enter);
		if (enter) {
			anim.addListener(this);
		}
		return anim;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
