package com.ixnovik.me.module;

import com.ixnovik.me.bean.UpBean;
import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to cmd 89: a page of the users who gave a video flowers.
 */
public class ResUpList implements Serializable {
	private List<UpBean> flowerList;
	private PageInfo pageInfo;

	public List<UpBean> getFlowerList() {
		return flowerList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
