package com.ixnovik.me.module;

import com.ixnovik.me.bean.SortBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to cmd 125: the follow-shot categories.
 */
public class ResSort implements Serializable {
	private List<SortBean> sortList;

	public List<SortBean> getSortList() {
		return sortList;
	}
}
