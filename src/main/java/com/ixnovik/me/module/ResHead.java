/*
 * Holds one page of head materials as HeadBean entries together with the PageInfo of that page,
 * and exposes both only through getters.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

import me.ixnovik.shot.ui.HeadBean;

/**
 * Reply to cmd 135: a page of head materials.
 */
public class ResHead implements Serializable {
	private List<HeadBean> materialList;
	private PageInfo pageInfo;

	public List<HeadBean> getMaterialList() {
		return materialList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
