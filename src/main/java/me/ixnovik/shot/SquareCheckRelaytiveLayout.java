/*
 * A RelativeLayout that acts as a Checkable item, keeping its own checked flag and reporting
 * changes to an optional listener; toggle goes through setChecked, so it notifies too.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public final class SquareCheckRelaytiveLayout extends RelativeLayout implements Checkable {

	private boolean ischecked = false;
	private CompoundButton.OnCheckedChangeListener listener;

	public SquareCheckRelaytiveLayout(Context context) {
		super(context);
	}

	public SquareCheckRelaytiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		listener = l;
	}

	@Override
	public void setChecked(boolean checked) {
		ischecked = checked;
		if (listener != null) {
			// Fires on every call, even when the value is unchanged, and passes null because this
			// layout is not a CompoundButton.
			listener.onCheckedChanged(null, ischecked);
		}
	}

	@Override
	public boolean isChecked() {
		return ischecked;
	}

	@Override
	public void toggle() {
		setChecked(!ischecked);
	}
}
