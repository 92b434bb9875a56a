/*
 * Holds one page of recommended apps as AppUpBean entries together with the PageInfo of that page,
 * and exposes both only through getters.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.AppUpBean;
import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to cmd 123: a page of recommended apps.
 */
public class ResAppUpList implements Serializable {
	private List<AppUpBean> appList;
	private PageInfo pageInfo;

	public List<AppUpBean> getAppList() {
		return appList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
