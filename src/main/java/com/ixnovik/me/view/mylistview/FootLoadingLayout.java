/*
 * A loading view that inflates the pull_to_refresh_foot layout into itself and keeps a reference
 * to its progress bar. Every state callback is empty, so the footer looks the same in every state.
 */
package com.ixnovik.me.view.mylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixnovik.me.R;

public class FootLoadingLayout extends LoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	/**
	 * Assigned by init while the super constructor runs; this works only because the field has no
	 * initializer, which would reset it once super returns.
	 */
	private ProgressBar mHeaderProgress;

	public FootLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel,TypedArray a,String lastUpdateDate) {
        super(context, mode, releaseLabel, pullLabel, refreshingLabel,a,lastUpdateDate);

	}

	@Override
	public void init(Context context) {
		// Called from the LoadingLayout constructor; inflating with this as the root attaches the
		// layout's views directly to this frame.
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_foot, this);
        mHeaderProgress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
	}

	@Override
	public void reset(String lastUpdateDate) {
		
	}

	@Override
	public void releaseToRefresh() {
		
	}

	@Override
	public void setPullLabel(String pullLabel) {
		
	}

	@Override
	public void refreshing(String lastUpdateDate) {
		
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {

	}

	@Override
	public void pullToRefresh() {

	}

	@Override
	public void setTextColor(int color) {

	}

}
