/*
 * Paints a two-tone divider by splitting its bounds in half: across the width when vertical, or
 * across the height otherwise. The first half is filled with the bright colour and the second with
 * the shade colour. Both setBounds overrides recompute the two rectangles, so draw only reads
 * precomputed rects. setAlpha and setColorFilter ignore their input.
 */
package com.ixnovik.me.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DividerDrawable extends Drawable {

	private final Paint paint = new Paint();
	private final Rect bright = new Rect();
	private final Rect shade = new Rect();

	private boolean isVertical = true;
	private int brightColor, shadeColor;

	public DividerDrawable(boolean isVertical, int bright, int shade) {
		super();
		this.isVertical = isVertical;
		this.brightColor = bright;
		this.shadeColor = shade;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		setRect(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		setRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	private void setRect(int left, int top, int right, int bottom) {
		if (isVertical) {
			// Halving with a shift floors, so an odd size gives the extra pixel to the shade half.
			// For example, a width of 3 gives space 1: bright covers 1 pixel and shade covers 2.
			int space = (right - left) >> 1;
			bright.set(left, top, left + space, bottom);
			shade.set(left + space, top, right, bottom);
		} else {
			int space = (bottom - top) >> 1;
			bright.set(left, top, right, top + space);
			shade.set(left, top + space, right, bottom);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		final int save = canvas.save();

		paint.setColor(brightColor);
		canvas.drawRect(bright, paint);

		paint.setColor(shadeColor);
		canvas.drawRect(shade, paint);

		canvas.restoreToCount(save);
	}
}
