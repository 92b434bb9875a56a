/*
 * Horizontal cover picker made of a row of ImageView covers in a LinearLayout child, with a
 * draggable ImageView cursor on top. On the first measure it works out each cover's left edge with
 * equal gaps between them. Dragging the cursor moves it within the layout width, and whenever the
 * cursor's center enters a new slot the listener is asked for a drawable to show on the cursor.
 * setCover and doSelectCover change a cover or the cursor position from code.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.ixnovik.shot.ui.ST;

public final class ShotCoverLayout extends RelativeLayout implements
		View.OnTouchListener {

	private LinearLayout container;
	private ImageView cursorbar;
	private OnShotCoverListener listener;
	/**
	 * Left edge of each cover in layout coordinates, computed once on the first measure and reused
	 * after that.
	 */
	private int[] childleft;
	/**
	 * Last finger x in layout coordinates; it advances only by the distance the cursor actually
	 * moved.
	 */
	private int previousX;
	private int halfchildwidth;
	private int layoutwidth;
	private int childwidth;
	/**
	 * Slot last reported to the listener, which is called only when the slot changes. It starts at
	 * 0, so a first move into slot 0 does not notify.
	 */
	private int preIndex;
	private boolean ismoving;

	public ShotCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShotCoverListener(OnShotCoverListener listener) {
		this.listener = listener;
	}

	public void setCover(int index, Drawable d) {
		// Indexes at or beyond the child count are ignored.
		if (container != null && index < container.getChildCount()) {
			ImageView img = (ImageView) container.getChildAt(index);
			img.setImageDrawable(d);
		}
	}

	public void doSelectCover(int index, Drawable d) {
		if (cursorbar != null) {
			RelativeLayout.LayoutParams p = (LayoutParams) cursorbar
					.getLayoutParams();
			// Places the cursor at the left edge stored in childleft, gaps included.
			p.leftMargin = childleft != null ? childleft[index] : childwidth * index;
			cursorbar.setImageDrawable(d);
			requestLayout();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		// If several children are ImageViews or LinearLayouts, the last of each kind is kept.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				cursorbar = (ImageView) child;
			}
			if (child instanceof LinearLayout) {
				container = (LinearLayout) child;
			}
		}
		ST.assert_nonull(cursorbar, "touchbar is null...");
		ST.assert_nonull(container, "container is null...");
		// Touches are taken on the cursor only, not on the whole layout.
		cursorbar.setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Slots are computed only once; later measures at another width keep the old ones.
		if (childleft == null) {
			layoutwidth = getMeasuredWidth() - getPaddingLeft()
					- getPaddingRight();

			int childcount = container.getChildCount();
			ST.assert_positive(childcount, "childcount is 0...");
			childleft = new int[childcount];
			// The first cover's width is used for every slot.
			childwidth = container.getChildAt(0).getMeasuredWidth();
			halfchildwidth = childwidth / 2;

			// 除去总体宽度，剩下的宽度为子空间流出来的宽度
			int lastwidth = layoutwidth - childwidth * childcount;
			// 剩余宽度的图片之间的空间
			int spacewidth = (lastwidth / (childcount + 1));
			// Negative space means the covers overflow, and they are then placed edge to edge.
			if (spacewidth < 0) {
				spacewidth = 0;
			}

			for (int i = 0; i < childcount; i++) {
				// E.g. layout 400 with three covers of 100: space 100/4 = 25, giving lefts 25, 150
				// and 275.
				childleft[i] = i * childwidth + (i + 1) * spacewidth;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		final int left = cursorbar.getLeft();
		final int right = cursorbar.getRight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the cursor lies inside the layout, with 5 px of slack on
			// each side.
			ismoving = isMoveable(left, right);
			if (ismoving) {
				// Event x is relative to the cursor, so adding its left gives layout coordinates.
				previousX = (int) event.getX() + left;
			}
			ret = ismoving;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			ismoving = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ismoving && isMoveable(left, right)) {
				moveBlock((int) event.getX(), left, right);
			}
			ret = ismoving;
			break;
		}
		return ret;
	}

	private boolean isMoveable(final int left, final int right) {
		return left > -5 && right < layoutwidth + 5;
	}

	private void moveBlock(final int px, final int left, final int right) {
		// Delta from the last stored finger position, converted the same way as on ACTION_DOWN.
		int dx = px + left - previousX;
		final int dv = calculateOffset(dx, left, right);
		cursorbar.offsetLeftAndRight(dv);
		// Advancing by the clamped amount keeps the overshoot past an edge, so the finger must
		// travel back past it before the cursor moves the other way.
		previousX += dv;
		// The slot uses the unclamped dx, so it follows where the finger has pulled the cursor's
		// center.
		final int index = calculateIndex(dx, left, right);
		if (preIndex != index) {
			preIndex = index;
			if (listener != null) {
				Drawable d = listener.onCoverSelected(index);
				if (d != null) {
					cursorbar.setImageDrawable(d);
				}
			}
		}
	}

	private int calculateOffset(int dx, final int left, final int right) {
		// Keeps left at or above 0 and right at or below layoutwidth; e.g. left 10 with dx -30
		// becomes -10.
		if (dx < 0 && left + dx < 0) {
			dx = -left;
		} else if (dx > 0 && (right + dx) > layoutwidth) {
			dx = layoutwidth - right;
		}
		return dx;
	}

	private int calculateIndex(final int dx, final int left, final int right) {
		// Cursor center after the move.
		final int baseline = (left + dx) + (right - left) / 2;
		int k = childleft.length - 1;
		// Scans from the last slot down and returns the first cover whose center the baseline has
		// reached. E.g. with lefts 25, 150 and 275 and a half width of 50, a center of 210 gives
		// slot 1, because 210 ≥ 200 and 210 < 325.
		for (; k > -1; --k) {
			if (baseline >= childleft[k] + halfchildwidth) {
				return k;
			}
		}
		// Centers left of the first cover's midpoint fall back to slot 0.
		return 0;
	}
}
