/*
 * Adds three display flags for user-list adapters: the follow control and last-login time default
 * to shown, the distance to hidden.
 */
package com.ixnovik.me.adapter;

import android.content.Context;

import java.util.List;

public abstract class UserBaseAdapter extends MyBaseAdapter{

	boolean isShowAdd = true;
	boolean isShowTime = true;
	boolean isShowDis = false;
	
	
	public UserBaseAdapter(Context context, List<?> list) {
		super(context, list);
	}

	
	public boolean isShowDis() {
		return isShowDis;
	}


	public void setShowDis(boolean isShowDis) {
		this.isShowDis = isShowDis;
	}


	public boolean isShowAdd() {
		return isShowAdd;
	}

	public void setShowAdd(boolean isShowAdd) {
		this.isShowAdd = isShowAdd;
	}
	
	public boolean isShowTime() {
		return isShowTime;
	}
	
	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
}
