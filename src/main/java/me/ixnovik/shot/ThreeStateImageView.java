package me.ixnovik.shot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Delete button with three states: 0 idle, 1 checked (first tap: last segment marked, shown
 * selected), 2 second checked (second tap: segment removed). A tap moves the state on before the
 * click handler runs; after a removal the next tap marks again. clear() goes back to idle.
 */
public class ThreeStateImageView extends ImageView {

	private int state = 0;

	public ThreeStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		state = state == 1 ? 2 : 1;
		setSelected(state == 1);
		return super.performClick();
	}

	public boolean isChecked() {
		return state == 1;
	}

	public boolean isSecondChecked() {
		return state == 2;
	}

	public void clear() {
		state = 0;
		setSelected(false);
	}
}
