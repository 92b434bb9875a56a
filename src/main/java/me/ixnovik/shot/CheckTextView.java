/*
 * A TextView that keeps its own checked flag and exposes it to drawables as the checked state; a
 * click can only turn it on.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public final class CheckTextView extends TextView implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckTextView checkButton, boolean isChecked);
	}

	private OnCheckedChangeListener listener;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean ischecked = false;

	public CheckTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		this.listener = l;
	}

	@Override
	public boolean performClick() {
		if (!ischecked) { // a click only checks, it never unchecks
			ischecked = !ischecked;
			refreshDrawableState();
			if (listener != null)
				listener.onCheckedChanged(this, ischecked);
		}
		// The superclass click still runs, so click listeners fire even when the view was already
		// checked.
		return super.performClick();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the merged checked state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Unlike performClick, neither setChecked nor toggle calls the change listener.
		if (this.ischecked != checked) {
			this.ischecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return ischecked;
	}

	@Override
	public void toggle() {
		this.ischecked = !ischecked;
		refreshDrawableState();
	}

	@Override
	public void setTextColor(int color) {
		// Wraps the color in a single-color ColorStateList before passing it to the superclass.
		ColorStateList csl = ColorStateList.valueOf(color);
		if (getTextColors() != csl)
			super.setTextColor(csl);
	}
}
