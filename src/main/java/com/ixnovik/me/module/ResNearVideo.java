/*
 * Holds one page of NearVideo users together with the PageInfo of that page; the same shape serves
 * many list replies and exposes both only through getters.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of users, each with videos (cmds 11, 23, 74, 83-85, 87, 92, 113, 115, 121, 122,
 * 137).
 */
public class ResNearVideo implements Serializable {
	private List<NearVideo> userList;
	private PageInfo pageInfo;

	public List<NearVideo> getUserList() {
		return userList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
