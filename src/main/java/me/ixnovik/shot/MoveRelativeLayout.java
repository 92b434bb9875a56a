/*
 * Draws a shrinking circle where the user touches and reports the touched point for focusing.
 * Touches are taken only while the listener's onStartManualFoucs returns true. On lift, the point,
 * moved up by dy, goes to onFoucsAreaSelected and redrawing starts. Each dispatchDraw shrinks the
 * circle and schedules another draw until offset reaches maxoff, then clears the focusing flag and
 * calls onChange2AutoFoucs.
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

/**
 * 相机拍照界面的手动聚焦，以自定义view的方式来显示
 */
public final class MoveRelativeLayout extends RelativeLayout {

	/*
	 * 聚焦区域的纵向偏移和画圈的圆形半径
	 */
	private final int dy, radius;

	/*
	 * 手动聚焦的监听，包括在view中获得的选择区域的监听，还有画圆完成后，切换到自动聚焦的功能
	 */
	private OnShotFoucsListener listener;

	/*
	 * 正在聚焦累加的中的状态
	 */
	private boolean isfoucsing;

	/*
	 * 按照半径，计算出可以画圈的最大值
	 */
	private final int maxoff;

	private final Paint paint;

	private float cx, cy;

	private int offset;

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources res = context.getResources();
		dy = res.getDimensionPixelSize(R.dimen.offset_camera);
		radius = res.getDimensionPixelSize(R.dimen.foucs_radius);
		isfoucsing = false;
		maxoff = radius / 4;
		// Starting past maxoff means no shrinking circle is pending; ACTION_DOWN and ACTION_MOVE
		// reset offset to 0.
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
		boolean ret = true;
		if (listener == null || !listener.onStartManualFoucs()) {
			return super.onTouchEvent(event);
		}

		isfoucsing = true;
		cy = event.getY();
		cx = event.getX();
		final int x = (int) cx, y = (int) cy;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			offset = 0;
			break;
		case MotionEvent.ACTION_UP:
			ret = true;
			listener.onFoucsAreaSelected(x, y - dy);
			invalidate();
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}

		return ret;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isfoucsing) {
			// Example: a radius of 80 gives maxoff 20, so ten frames draw circles of radius 80, 78
			// and so on down to 62 before auto focus is requested.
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
