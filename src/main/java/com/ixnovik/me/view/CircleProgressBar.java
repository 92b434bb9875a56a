/*
 * Draws a progress ring: a translucent white full circle, with a teal arc over it that starts at
 * the top and runs clockwise. setProgress clamps the value to 0..100 and asks for a redraw, and
 * onDraw rebuilds the oval from the current size and padding on every pass.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a grey circle with an arc over it from the top, clockwise, for progress out of
 * 100.
 */
public class CircleProgressBar extends View {

	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float stroke;
	private int progress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 3dp converted to pixels with the screen density.
		stroke = 3 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
	}

	/** May be called off the UI thread. */
	public void setProgress(int progress) {
		// Out-of-range values are clamped; for example, -5 becomes 0 and 130 becomes 100.
		this.progress = Math.max(0, Math.min(progress, MAX));
		// postInvalidate is used rather than invalidate so that worker threads can report
		// progress.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = stroke / 2;
		// The oval is inset by half the stroke width so that the stroke stays inside the padded
		// bounds instead of being clipped.
		oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		paint.setColor(0x33ffffff);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xff1abc9c);
		// -90 degrees is the top of the circle, and the sweep grows with progress. For example,
		// progress 25 sweeps 90 degrees, to the right-hand side.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
