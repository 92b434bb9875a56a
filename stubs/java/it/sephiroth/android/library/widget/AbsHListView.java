// Stand-in for HListView's AbsHListView: the adapter's views side by side in one scrolling row,
// rebuilt whenever the adapter's data changes; taps become item clicks, and scrolling is reported
// to an OnScrollListener, ending with SCROLL_STATE_IDLE once the row has come to rest.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Keeps every item's view as a child of one horizontal LinearLayout, so all items are built at
 * once and none are recycled, unlike HListView, which creates views only for the visible items and
 * reuses scrapped ones.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {

		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	/** How long the row must keep still after a fling to count as idle. */
	private static final int IDLE_CHECK_DELAY = 50;

	private final LinearLayout mRow;
	private final GestureDetector mGestures;
	private ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean mTouching;
	private int mLastScrollX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}

		@Override
		public void onInvalidated() {
			refill();
		}
	};

	/**
	 * The end of a fling is found by polling scrollX every 50 ms until it stops changing, whereas
	 * HListView reports idle when its own fling scroller finishes.
	 */
	private final Runnable mCheckIdle = new Runnable() {
		@Override
		public void run() {
			if (mTouching || mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				return;
			}
			if (getScrollX() == mLastScrollX) {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				mLastScrollX = getScrollX();
				postDelayed(this, IDLE_CHECK_DELAY);
			}
		}
	};

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setHorizontalScrollBarEnabled(false);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = pointToPosition((int) e.getX() + getScrollX() - mRow.getLeft());
				if (position >= 0) {
					performItemClick(mRow.getChildAt(position), position,
							mAdapter.getItemId(position));
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mRow.removeAllViews();
		refill();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		reportScroll();
	}

	/** The position of the item at x in the row's coordinates, or -1. */
	private int pointToPosition(int x) {
		for (int i = 0; i < mRow.getChildCount(); i++) {
			View child = mRow.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				return i;
			}
		}
		return -1;
	}

	private int getFirstVisiblePosition() {
		int x = getScrollX();
		for (int i = 0; i < mRow.getChildCount(); i++) {
			if (mRow.getChildAt(i).getRight() > x) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Asks the adapter for every item's view, handing back the view already at that place when the
	 * adapter has only one view type.
	 */
	private void refill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (mAdapter == null || mAdapter.getViewTypeCount() != 1) {
			mRow.removeAllViews();
		}
		for (int i = 0; i < count; i++) {
			View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
			View child = mAdapter.getView(i, old, mRow);
			if (child != old) {
				if (old != null) {
					mRow.removeViewAt(i);
				}
				mRow.addView(child, i);
			}
		}
		if (mRow.getChildCount() > count) {
			mRow.removeViews(count, mRow.getChildCount() - count);
		}
		reportScroll();
	}

	private void reportScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		int first = getFirstVisiblePosition();
		int right = getScrollX() + getWidth();
		int visible = 0;
		for (int i = first; i < mRow.getChildCount() && mRow.getChildAt(i).getLeft() < right; i++) {
			visible++;
		}
		int total = mAdapter == null ? 0 : mAdapter.getCount();
		mOnScrollListener.onScroll(this, first, visible, total);
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mTouching) {
			setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
		reportScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGestures.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				setScrollState(OnScrollListener.SCROLL_STATE_FLING);
				mLastScrollX = getScrollX();
				removeCallbacks(mCheckIdle);
				postDelayed(mCheckIdle, IDLE_CHECK_DELAY);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
