package com.ixnovik.me.view.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.R;

/**
 * Pull-to-refresh ListView. onRefreshComplete(count, text...) also shows a no-data header row
 * (top_nodata) in the list while count is 0.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Wraps the no-data view so that hiding it leaves a zero-height header row. */
	private FrameLayout mNoDataWrap;
	private View mNoData;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The XML id stays on this layout, where callers look for it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = mRefreshableView;
		if (lv.getCount() == 0) {
			return true;
		}
		View first = lv.getChildAt(0);
		return lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = mRefreshableView;
		int count = lv.getCount();
		if (count == 0) {
			return true;
		}
		int last = lv.getLastVisiblePosition();
		View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
		return last == count - 1 && lastChild != null && lastChild.getBottom() <= lv.getHeight();
	}

	/** Scrolls the list back to its first row. */
	public void toUp() {
		mRefreshableView.setSelection(0);
	}

	public void onRefreshComplete(int count) {
		complete(count, 0, true, 0, 0, null);
	}

	/** With count 0, shows textRes in the no-data row. */
	public void onRefreshComplete(int count, int textRes) {
		complete(count, textRes, true, 0, 0, null);
	}

	/** With count 0, shows textRes and a button labelled buttonRes that runs listener. */
	public void onRefreshComplete(int count, int textRes, int buttonRes, View.OnClickListener listener) {
		complete(count, textRes, true, 0, buttonRes, listener);
	}

	/** With count 0, shows the picture imageRes, and textRes when showText is set. */
	public void onRefreshComplete(int count, int textRes, boolean showText, int imageRes) {
		complete(count, textRes, showText, imageRes, 0, null);
	}

	private void complete(int count, int textRes, boolean showText, int imageRes, int buttonRes,
			View.OnClickListener listener) {
		onRefreshComplete();
		if (count > 0 || (textRes == 0 && imageRes == 0)) {
			if (mNoData != null) {
				mNoData.setVisibility(View.GONE);
			}
			return;
		}
		if (mNoData == null) {
			mNoDataWrap = new FrameLayout(getContext());
			mNoData = LayoutInflater.from(getContext()).inflate(R.layout.top_nodata, mNoDataWrap, false);
			mNoDataWrap.addView(mNoData);
			mRefreshableView.addHeaderView(mNoDataWrap, null, false);
		}
		TextView tv = (TextView) mNoData.findViewById(R.id.tv);
		if (textRes != 0) {
			tv.setText(textRes);
		}
		tv.setVisibility(showText ? View.VISIBLE : View.GONE);
		ImageView iv = (ImageView) mNoData.findViewById(R.id.iv);
		if (imageRes != 0) {
			iv.setImageResource(imageRes);
		}
		iv.setVisibility(imageRes != 0 ? View.VISIBLE : View.GONE);
		TextView button = (TextView) mNoData.findViewById(R.id.btn_ok);
		if (buttonRes != 0) {
			button.setText(buttonRes);
		}
		button.setOnClickListener(listener);
		button.setVisibility(buttonRes != 0 ? View.VISIBLE : View.GONE);
		mNoData.setVisibility(View.VISIBLE);
	}
}
