/*
 * Holds one page of NotifyInfo notices together with the PageInfo of that page, and exposes both
 * only through getters.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.NotifyInfo;
import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to cmd 36: a page of notices.
 */
public class ResNotify implements Serializable {
	private List<NotifyInfo> dataList;
	private PageInfo pageInfo;

	public List<NotifyInfo> getDataList() {
		return dataList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
