/*
 * Draws a bar with a left and a right cursor bitmap that mark a selected span, and darkens the bar
 * outside that span. Pixel positions turn into duration points through unit, which setMaxValue
 * derives from the measured width and the VideoContext limits. Dragging a cursor keeps the two at
 * least minWidth apart and clamps them to the bar. The span is reported in points to the listener
 * while a cursor moves and again on release.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.SpaceLine;

public final class CursorSeekBar extends SpaceLine {
	public interface OnCursorChangedListener {
		void onCursorChanged(int start, int offset);

		void onCursorRestored(int start, int offset);
	}

	private Bitmap mCursorLeft1 = null;
	private Bitmap mCursorLeft2 = null;
	private Bitmap mCursorRight1 = null;
	private Bitmap mCursorRight2 = null;

	private Paint paint = new Paint();
	private OnCursorChangedListener mListener;

	/**
	 * When false, touches go to the superclass and setMaxValue takes its right limit from
	 * VideoContext.getMax_now_duration().
	 */
	boolean enable_flag = true;

	public void setEnable(boolean flag) {
		this.enable_flag = flag;
	}

	private int mCursorHeight;
	private int mCursorWidth;
	private int mBarWidth;

	public CursorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources res = context.getResources();
		mCursorLeft1 = BitmapFactory.decodeResource(res, R.drawable.cursor_nomal);
		mCursorLeft2 = BitmapFactory.decodeResource(res, R.drawable.cursor_nomal);
		mCursorRight1 = BitmapFactory.decodeResource(res, R.drawable.cursor_nomal);
		mCursorRight2 = BitmapFactory.decodeResource(res, R.drawable.cursor_nomal);

		mCursorWidth = mCursorLeft1.getWidth();
		mCursorHeight = mCursorLeft1.getHeight();

		paint.setAntiAlias(true);
		paint.setColor(0x99000000);
	}

	private boolean isMeasured;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The cursor rectangles are laid out on the first measure only, so later measure passes do
		// not reset a dragged selection.
		if (isMeasured)
			return;
		isMeasured = true;

		mBarWidth = getMeasuredWidth();

		mLeft.left = 0;
		mLeft.top = getTop();
		mLeft.right = mLeft.left + mCursorWidth;
		mLeft.bottom = mLeft.top + mCursorHeight;

		mRight.top = mLeft.top;
		mRight.right = mBarWidth;
		mRight.bottom = mLeft.bottom;
		mRight.left = mRight.right - mCursorWidth;

		mLeftMask.set(mLeft);
		mRightMask.set(mRight);
	}

	public void setOnCursorChangedListener(OnCursorChangedListener ccl) {
		this.mListener = ccl;
	}

	public void release() {
		mCursorLeft1.recycle();
		mCursorLeft2.recycle();
		mCursorRight1.recycle();
		mCursorRight2.recycle();
	}

	private float unit;
	private float minWidth;
	private float maxRight;

	public void setMaxValue(int sec) {
		// Needs mBarWidth from onMeasure. Example: a 600 px bar, left padding 10, cursor 40 and 30
		// max points give unit = (600 - 20 - 40) / 30 = 18 px per point; with 3 min points,
		// minWidth = 3 * 18 + 20 + 40 = 114, and sec = 10 puts maxRight at 10 * 18 + 60 = 240.
		unit = (float) (mBarWidth - getPaddingLeft() * 2 - mCursorWidth) / VideoContext.getMaxDurationPoint();
		minWidth = VideoContext.getMinDurationPoint() * unit + getPaddingLeft() * 2 + mCursorWidth;
		if (sec == VideoContext.getMaxDurationPoint()) {
			maxRight = mBarWidth;
		} else {
			if (!enable_flag)
				maxRight = unit * (float) VideoContext.getMax_now_duration() / (float) 1000 + getPaddingLeft()
						* 2 + mCursorWidth;
			else
				maxRight = sec * unit + getPaddingLeft() * 2 + mCursorWidth;
		}

		mRight.right = maxRight;
		mRight.left = maxRight - mCursorWidth - getPaddingLeft();
		invalidate();
	}

	private float prevousX;
	private RectF mLeft = new RectF();
	private RectF mRight = new RectF();
	private RectF mLeftMask = new RectF();
	private RectF mRightMask = new RectF();
	private boolean isLeftPressed;
	private boolean isRightPressed;

	private boolean isInBound(RectF r, float x, float y) {
		// The hit area extends 20 px past each side of the cursor and runs from 30 dp above its
		// bottom to 30 px below.
		return x > r.left - 20 && x < r.right + 20 && y > r.bottom - Util.dip2px(getContext(), 30F) && y < r.bottom + 30;
	}

	private void update_time(boolean changed) {
		if (mListener == null)
			return;
		// Continuing the setMaxValue example, a left edge at 0 and a right edge at 240 give start
		// 0 and offset round((240 - 0 - 60) / 18) = 10.
		int start = Math.round(mLeft.left / unit);
		int offset = Math.round((mRight.right - mLeft.left - getPaddingLeft() * 2 - mCursorWidth) / unit);
		if (changed) {
			mListener.onCursorChanged(start, offset);
		} else {
			mListener.onCursorRestored(start, offset);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable_flag)
			return super.onTouchEvent(event);
		boolean control = false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// The left cursor is tested first, so where the two hit areas overlap the left one
			// wins.
			isLeftPressed = control = isInBound(mLeft, x, y);
			if (!control) {
				isRightPressed = control = isInBound(mRight, x, y);
			}
			prevousX = x;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (control = (isLeftPressed || isRightPressed)) {
				isLeftPressed = isRightPressed = false;
				update_time(false);
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			control = isLeftPressed || isRightPressed;
			float offset = x - prevousX;
			if (isLeftPressed) {
				float temp = mLeft.left + offset;
				// Moving left is always allowed; moving right is allowed only while the new left
				// edge stays more than minWidth from the right edge. The edge is then clamped at
				// 0.
				if (offset < 0 || temp + minWidth < mRight.right) {
					mLeft.left = temp;
					if (mLeft.left < 0)
						mLeft.left = 0;
					mLeft.right = mLeft.left + getPaddingLeft() + mCursorWidth;
					prevousX = x;
					invalidate();
				} else
					break;
			}
			if (isRightPressed) {
				float temp = mRight.right + offset;
				// Mirrors the left rule: moving right is always allowed, up to maxRight, and
				// moving left only while minWidth stays between the cursors.
				if (offset > 0 || temp - minWidth > mLeft.left) {
					mRight.right = temp;
					if (mRight.right > maxRight)
						mRight.right = maxRight;
					mRight.left = mRight.right - getPaddingRight() - mCursorWidth;
					prevousX = x;
					invalidate();
				} else
					break;
			}
			// Reached only when no pressed cursor was blocked; a blocked move breaks out earlier
			// and leaves prevousX at the last accepted position, so the next move is measured from
			// there.
			prevousX = x;
			if (control) {
				update_time(true);
			}
			break;
		}
		}
		return control || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = canvas.save();
		if (isLeftPressed) {
			canvas.drawBitmap(mCursorLeft2, null,
					new RectF(mLeft.left + getPaddingLeft(), mLeft.top, mLeft.left + mCursorWidth + getPaddingLeft(), mLeft.bottom), null);
		} else {
			canvas.drawBitmap(mCursorLeft1, null,
					new RectF(mLeft.left + getPaddingLeft(), mLeft.top, mLeft.left + mCursorWidth + getPaddingLeft(), mLeft.bottom), null);
		}
		if (isRightPressed) {
			canvas.drawBitmap(mCursorRight2, null,
					new RectF(mRight.right - getPaddingLeft() - mCursorWidth, mRight.top, mRight.right - getPaddingLeft(), mRight.bottom),
					null);
		} else {
			canvas.drawBitmap(mCursorRight1, null,
					new RectF(mRight.right - getPaddingLeft() - mCursorWidth, mRight.top, mRight.right - getPaddingLeft(), mRight.bottom),
					null);
		}
		if (mLeft.left > 0) {
			// The masks run from the bar edges to the middle of each cursor and are drawn in
			// translucent black; mLeftMask.left and mRightMask.right keep the values set in
			// onMeasure.
			mLeftMask.right = mLeft.left + getPaddingLeft() + mCursorWidth / 2 - 2;
			canvas.drawRect(mLeftMask, paint);
		}
		if (mRight.right < mBarWidth) {
			mRightMask.left = mRight.right - getPaddingLeft() - mCursorWidth / 2 + 2;
			canvas.drawRect(mRightMask, paint);
		}
		canvas.restoreToCount(count);
	}
}
