/*
 * Serializable wrapper holding one AccountInfo in userInfo; the getter returns null until the
 * setter runs.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.AccountInfo;

import java.io.Serializable;

public class ResLogin implements Serializable{
	
	private AccountInfo userInfo;
	
	
	public AccountInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(AccountInfo userInfo) {
		this.userInfo = userInfo;
	}

	

}
