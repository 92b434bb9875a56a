/*
 * Serializable holder pairing a list of AdInfo entries with a PageInfo; it only stores what its
 * setters receive, and both fields stay null until set.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

public class ResAdInfo implements Serializable{
	
	private List<AdInfo> activityList;
	private PageInfo pageInfo;

	public List<AdInfo> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<AdInfo> activityList) {
		this.activityList = activityList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	

}
