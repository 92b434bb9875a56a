/*
 * A loading view that inflates pull_to_refresh_header and drives the GifView found by id giv:
 * refreshing starts it, while reset and pullToRefresh stop it. The label, text-color and
 * releaseToRefresh callbacks do nothing.
 */
package com.ixnovik.me.view.mylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnovik.me.R;
import com.ixnovik.me.view.GifView;

public class HeadLoadingLayout extends LoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	/**
	 * Set in init, which runs inside the super constructor; an initializer on this field would
	 * overwrite that assignment once super returns.
	 */
	private GifView mHeaderProgress;

	public HeadLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel,TypedArray a,String lastUpdateDate) {
        super(context, mode, releaseLabel, pullLabel, refreshingLabel,a,lastUpdateDate);

	}

	@Override
	public void init(Context context) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        mHeaderProgress = (GifView) view.findViewById(R.id.giv);
	}

	@Override
	public void reset(String lastUpdateDate) {
		// This depends on init having run, which the constructor ensures.
		mHeaderProgress.stop();
	}

	@Override
	public void releaseToRefresh() {
		
	}

	@Override
	public void setPullLabel(String pullLabel) {
		
	}

	@Override
	public void refreshing(String lastUpdateDate) {
		mHeaderProgress.start();
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {

	}

	@Override
	public void pullToRefresh() {
		mHeaderProgress.stop();
	}

	@Override
	public void setTextColor(int color) {

	}

}
