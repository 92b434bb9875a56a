/*
 * Catches touches on a layout so a listener can pick a manual focus point, then draws a shrinking
 * ring at the touch and hands back to auto focus when the ring finishes.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ixnovik.me.R;

public final class CameraWindowLayout extends RelativeLayout {

	private OnShotFoucsListener listener;
	private float cx, cy;

	private final int dy;
	private final int radius;
	private final int maxoff;
	private final Paint paint;

	private boolean isfoucsing;
	private int offset;

	public CameraWindowLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		Resources res = ctx.getResources();
		dy = res.getDimensionPixelSize(R.dimen.offset_camera);
		radius = res.getDimensionPixelSize(R.dimen.foucs_radius);
		isfoucsing = false;
		maxoff = radius / 4;
		// Starting past maxoff keeps dispatchDraw from drawing a ring before the first touch.
		offset = maxoff + 2;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xffe6ff80);
	}

	public void setOnShotListener(OnShotFoucsListener listener) {
		this.listener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null || !listener.onStartManualFoucs())
			return super.onTouchEvent(event);

		isfoucsing = true;
		cy = event.getY();
		cx = event.getX();
		int x = (int) cx;
		int y = (int) cy;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			offset = 0;
			return true;
		case MotionEvent.ACTION_UP:
			// The reported y is shifted up by dy, so it differs from the cy where the ring is
			// drawn.
			listener.onFoucsAreaSelected(x, y - dy);
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isfoucsing) {
			// Each frame shrinks the ring by 2 px and invalidates again; with radius 40, maxoff is
			// 10 and the circle is drawn at 40, 38, 36, 34, 32 before the listener is told to
			// return to auto focus.
			if (offset < maxoff) {
				canvas.drawCircle(cx, cy, radius - offset, paint);
				offset += 2;
				invalidate();
			} else {
				isfoucsing = false;
				listener.onChange2AutoFoucs();
			}
		}
	}
}
