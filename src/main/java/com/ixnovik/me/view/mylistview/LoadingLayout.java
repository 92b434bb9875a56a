/*
 * Base frame for loading views: subclasses build their content in init and respond to callbacks
 * named for the pull, release and refreshing states.
 */
package com.ixnovik.me.view.mylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.FrameLayout;

public abstract class LoadingLayout extends FrameLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel,TypedArray a,String lastUpdateDate) {
		super(context);
		// init runs before the subclass constructor body and field initializers, so it may only
		// assign fields that have no initializer; only the context is used, and the other
		// arguments are ignored.
		init(context);
	}

	public abstract void init(Context context);

	public abstract void reset(String lastUpdateDate);

	public abstract void releaseToRefresh();

	public abstract void setPullLabel(String pullLabel);

	public abstract void refreshing(String lastUpdateDate);

	public abstract void setRefreshingLabel(String refreshingLabel);

	public abstract void setReleaseLabel(String releaseLabel);

	public abstract void pullToRefresh();

	public abstract void setTextColor(int color);

}
