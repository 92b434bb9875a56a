/*
 * Declares two methods, setEmptyView and setEmptyViewInternal, each taking a View.
 */
package com.ixnovik.me.view.mylistview;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
    public void setEmptyViewInternal(View emptyView);
}
