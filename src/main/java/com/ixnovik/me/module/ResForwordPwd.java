/*
 * Serializable holder for two strings, successInfo and userType, returned exactly as stored by
 * their setters and null until set.
 */
package com.ixnovik.me.module;

import java.io.Serializable;

public class ResForwordPwd implements Serializable{
	
	private String successInfo;
	private String userType;

	public String getSuccessInfo() {
		return successInfo;
	}

	public void setSuccessInfo(String successInfo) {
		this.successInfo = successInfo;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	

}
