/*
 * Holds one page of UserInfo entries together with the PageInfo of that page, and exposes both
 * only through getters.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of users (cmds 4, 19, 21, 22, 28, 75, 90, 91).
 */
public class ResUserInfoList implements Serializable {
	private List<UserInfo> userList;
	private PageInfo pageInfo;

	public List<UserInfo> getUserList() {
		return userList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
