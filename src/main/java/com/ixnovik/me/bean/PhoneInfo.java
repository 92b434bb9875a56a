package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A phone contact or a user found by phone. Types 0 and 2 are header rows, 1 a user, 3 a
 * contact; a contact's userName is its number.
 */
public class PhoneInfo implements Serializable {
	private int type;
	private int userId;
	private String userName;
	private String petName;
	private String pic;
	private int relation;
	private String name;
	private String phone;

	public PhoneInfo() {
	}

	public PhoneInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPetName() {
		return petName;
	}

	public String getPic() {
		return pic;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
