/*
 * Captures an IAccount's login fields at construction and serves as the body of a login request.
 * The password is copied as the account stores it, which is MD5-hashed for accounts built by the
 * name/password constructors. Every value is an immutable string or a primitive, so later changes
 * to the account do not affect an existing ReqLogin.
 */
package com.ixnovik.me.module;

public class ReqLogin extends Courier {
	private String userName;
	private String petName;
	private int sex;
	private int age;
	/**
	 * 用户头像
	 */
	private String pic;
	private String userType;
	private String pwd;
	private String signature;
	private String source;
	private int vip;
	private String tag;
	
	public String getUserName() {
		return userName;
	}
	public String getPetName() {
		return petName;
	}
	public int getSex() {
		return sex;
	}
	public int getAge() {
		return age;
	}
	public String getPic() {
		return pic;
	}
	public String getUserType() {
		return userType;
	}
	public String getPwd() {
		return pwd;
	}
	@Override
	public String getSource() {
		return source;
	}
	public ReqLogin(IAccount account){
		this.userName=account.getUserName();
		this.pwd=account.getPwd();
		this.petName=account.getPetName();
		this.sex=account.getSex();
		this.age=account.getAge();
		this.pic=account.getPic();
		this.userType=account.getUserType();
		this.source=account.getSource();
		this.signature=account.getSignature();
		this.vip=account.getVip();
		this.tag=account.getTag();
	}
}
