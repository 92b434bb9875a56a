/*
 * Callback that supplies the drawable to show when a cover index becomes selected.
 */
package me.ixnovik.shot;

import android.graphics.drawable.Drawable;

public interface OnShotCoverListener {
	Drawable onCoverSelected(int index);
}
