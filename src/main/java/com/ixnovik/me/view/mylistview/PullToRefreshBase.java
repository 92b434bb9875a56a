package com.ixnovik.me.view.mylistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ixnovik.me.R;

/**
 * A vertical LinearLayout of header, refreshable view and footer. Negative padding keeps header and
 * footer out of sight; pulling at either end of the refreshable view scrolls this layout to show
 * one of them, and letting go past its height starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Mode values, also the ptrMode attribute's values. */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/** State values */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	/** The pull moves the layout half the finger's distance. */
	static final float FRICTION = 2.0f;

	public interface OnRefreshListener2 {
		/** The header was pulled down and released. */
		public void onPullDownToRefresh();

		/** The footer was pulled up and released. */
		public void onPullUpToRefresh();
	}

	T mRefreshableView;
	private LoadingLayout mHeaderLayout, mFooterLayout;
	private int mHeaderHeight, mFooterHeight;
	private int mMode = MODE_BOTH;
	private int mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
	private int mState = PULL_TO_REFRESH;
	/** Pull-up stays off until the caller reports there is more to load. */
	private boolean mLoadMore = false;
	private boolean mIsBeingDragged = false;
	private float mInitialMotionY, mLastMotionY;
	private final int mTouchSlop;
	private ObjectAnimator mScrollAnimator;
	private OnRefreshListener2 mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = a.getInteger(R.styleable.PullToRefresh_ptrMode, MODE_BOTH);
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new HeadLoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, null, null, null, a, null);
		mFooterLayout = new FootLoadingLayout(context, MODE_PULL_UP_TO_REFRESH, null, null, null, a, null);
		a.recycle();

		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mHeaderHeight = measureHeight(mHeaderLayout);
		mFooterHeight = measureHeight(mFooterLayout);
		setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
	}

	private static int measureHeight(View v) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener = listener;
	}

	/** Turns pulling up for the next page on or off. */
	public final void setLoadMore(boolean loadMore) {
		mLoadMore = loadMore;
	}

	/** 1 = pull down (header), 2 = pull up (footer); used by setRefreshingInternal. */
	public final void setCurrentMode(int mode) {
		mCurrentMode = mode;
	}

	/** Shows the current mode's loading layout as refreshing. The listener is not called. */
	public final void setRefreshingInternal(boolean doScroll) {
		mState = REFRESHING;
		LoadingLayout layout = mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
		layout.refreshing(null);
		int y = mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mFooterHeight : -mHeaderHeight;
		if (doScroll) {
			smoothScrollTo(y);
		} else {
			scrollTo(0, y);
		}
	}

	/** Ends a refresh: both loading layouts reset and scroll out of sight. */
	protected void onRefreshComplete() {
		mState = PULL_TO_REFRESH;
		mIsBeingDragged = false;
		mHeaderLayout.reset(null);
		mFooterLayout.reset(null);
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
		mScrollAnimator.setDuration(200);
		mScrollAnimator.start();
	}

	private boolean canPullDown() {
		return (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return mLoadMore && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING || mOnRefreshListener == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastMotionY;
			if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && canPullDown()) {
					mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
					mIsBeingDragged = true;
				} else if (dy < 0 && canPullUp()) {
					mCurrentMode = MODE_PULL_UP_TO_REFRESH;
					mIsBeingDragged = true;
				}
				if (mIsBeingDragged && mScrollAnimator != null) {
					mScrollAnimator.cancel();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING || mOnRefreshListener == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the down event, e.g. over an empty area.
			mInitialMotionY = mLastMotionY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				// Lets a drag start here too when no child handles the touch.
				onInterceptTouchEvent(ev);
			}
			if (mIsBeingDragged) {
				mLastMotionY = ev.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			if (mState == RELEASE_TO_REFRESH) {
				setRefreshingInternal(true);
				if (mCurrentMode == MODE_PULL_UP_TO_REFRESH) {
					mOnRefreshListener.onPullUpToRefresh();
				} else {
					mOnRefreshListener.onPullDownToRefresh();
				}
			} else {
				smoothScrollTo(0);
			}
			return true;
		}
		return false;
	}

	/** Scrolls by the pulled distance and switches between pull and release states at the layout's height. */
	private void pullEvent() {
		int newY;
		int height;
		LoadingLayout layout;
		if (mCurrentMode == MODE_PULL_UP_TO_REFRESH) {
			newY = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			height = mFooterHeight;
			layout = mFooterLayout;
		} else {
			newY = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			height = mHeaderHeight;
			layout = mHeaderLayout;
		}
		scrollTo(0, newY);
		if (mState == PULL_TO_REFRESH && Math.abs(newY) > height) {
			mState = RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (mState == RELEASE_TO_REFRESH && Math.abs(newY) <= height) {
			mState = PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}
}
