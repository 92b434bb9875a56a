/*
 * Pairs two SinaInfo lists, weiboList and userList, in a plain holder with getters, setters and
 * two constructors.
 */
package com.ixnovik.me.bean;

import java.util.List;

public class WeiboUser{

	private List<SinaInfo> weiboList;
	private List<SinaInfo> userList;
	public List<SinaInfo> getWeiboList() {
		return weiboList;
	}
	public void setWeiboList(List<SinaInfo> weiboList) {
		this.weiboList = weiboList;
	}
	public List<SinaInfo> getUserList() {
		return userList;
	}
	public void setUserList(List<SinaInfo> userList) {
		this.userList = userList;
	}
	
	/**
	 * Stores the given list references as they are; null is accepted for either.
	 */
	public WeiboUser(List<SinaInfo> weiboList, List<SinaInfo> userList) {
		super();
		this.weiboList = weiboList;
		this.userList = userList;
	}
	public WeiboUser() {
		super();
	}
	
	
}
