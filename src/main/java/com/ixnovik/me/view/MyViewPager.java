package com.ixnovik.me.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ViewPager whose swiping can be turned off, with an optional indicator image that slides under
 * the tab of the page shown (tabs share the screen width equally) and a listener told of every
 * page change.
 */
public class MyViewPager extends ViewPager {

	public interface TouchListener {
		/** index is the page now selected. */
		public void changeStatus(int index);
	}

	private boolean scrollable = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param count number of pages (and tabs)
	 * @param indicatorWidthRes dimen of the indicator's width
	 * @param indicator slides under the current tab; may be null
	 * @param listener told of page changes; may be null
	 * @param scrollable false leaves page changes to setCurrentItem only
	 */
	public void init(final int count, int indicatorWidthRes, final ImageView indicator, MyPagerAdapter adapter,
			final TouchListener listener, boolean scrollable) {
		this.scrollable = scrollable;
		final int tabWidth = getResources().getDisplayMetrics().widthPixels / count;
		final int indicatorWidth = getResources().getDimensionPixelSize(indicatorWidthRes);
		if (indicator != null) {
			indicator.getLayoutParams().width = indicatorWidth;
			indicator.requestLayout();
			indicator.setTranslationX((tabWidth - indicatorWidth) / 2f);
		}
		setAdapter(adapter);
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (indicator != null) {
					indicator.setTranslationX((position + offset) * tabWidth + (tabWidth - indicatorWidth) / 2f);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					listener.changeStatus(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
