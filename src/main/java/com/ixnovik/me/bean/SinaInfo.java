package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A Weibo friend or a user found by Weibo id. Types 0 and 2 are header rows, 1 a user, 3 a
 * friend; a friend's userName is its Weibo id.
 */
public class SinaInfo implements Serializable {
	private int type;
	private int userId;
	private String userName;
	private String petName;
	private String pic;
	private int relation;

	public SinaInfo() {
	}

	public SinaInfo(int type) {
		this.type = type;
	}

	public SinaInfo(String pic, String idstr, String name) {
		this.pic = pic;
		this.userName = idstr;
		this.petName = name;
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
}
