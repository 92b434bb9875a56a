/*
 * Drawable that paints a filled-bar resource over the share of its bounds given by a 0–100
 * progress value, and a background resource over the rest. Both bounds overloads copy the bounds
 * into both child drawables and into a local rect, which draw uses to find the split point.
 */
package me.ixnovik.shot;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixnovik.me.R;

public final class ProgressDrawable extends Drawable {

	/**
	 * Starts at 100, so a new instance draws fully filled.
	 */
	private int progress = 100;
	private Drawable drProg;
	private Drawable drBack;
	private Rect rect = new Rect();

	public ProgressDrawable(Resources res) {
		drProg = res.getDrawable(R.drawable.shot_shape_pro_pro);
		drBack = res.getDrawable(R.drawable.shot_shape_pro_back);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		drProg.setBounds(left, top, right, bottom);
		drBack.setBounds(left, top, right, bottom);
		rect.set(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		drProg.setBounds(bounds);
		drBack.setBounds(bounds);
		rect.set(bounds);
	}

	/**
	 * 设置进度<br> 进度范围0-100
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
	

	@Override
	public void draw(Canvas canvas) {
		// At exactly 0 or 100 only one drawable is painted and no clipping is needed.
		switch (progress) {
		case 0:
			drBack.draw(canvas);
			break;
		case 100:
			drProg.draw(canvas);
			break;
		default:
			// Each clip sits inside its own save/restore, so the second clip is not intersected
			// with the first.
			int count = canvas.save();
			int width = rect.right - rect.left;
			// Split x grows with progress; e.g. left 0, width 200, progress 30 gives right 60.
			// Multiplying before dividing keeps integer precision.
			int right = rect.left + progress * width / 100;
			canvas.clipRect(rect.left, rect.top, right, rect.bottom);
			drProg.draw(canvas);
			canvas.restoreToCount(count);

			count = canvas.save();
			canvas.clipRect(right, rect.top, rect.right, rect.bottom);
			drBack.draw(canvas);
			canvas.restoreToCount(count);
			break;
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
