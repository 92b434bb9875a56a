/*
 * Request body for a phone-based reset. The new password is MD5-hashed here, but the phone number
 * and code are stored as given.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.util.MD5;

public class ReqResetPwd extends Courier {
	private String phone;
	private String code;
	private String pwd;
	public ReqResetPwd(String phone ,String code ,String pwd){
		this.phone=phone;
		this.code=code;
		this.pwd=MD5.getMD5(pwd);
	}
}
