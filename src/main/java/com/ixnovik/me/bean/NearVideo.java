/*
 * One user row with that user's videos. Apart from the constructor's type, relation is the only
 * field that can change after creation, through setRelation.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user with some of his videos. Types 1 and 2 mark the header rows of HotUserAdapter.
 */
public class NearVideo implements Serializable {
	private int userId;
	private String petName;
	private String pic;
	private int sex;
	private int vip;
	private int relation;
	private String distance;
	private int type;
	private String slogan;
	private List<VideoBean> videoList;

	public NearVideo() {
	}

	/**
	 * Builds a bare marker row: only type is set, so every other getter returns null or 0.
	 */
	public NearVideo(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public String getPetName() {
		return petName;
	}

	public String getPic() {
		return pic;
	}

	public int getSex() {
		return sex;
	}

	public int getVip() {
		return vip;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getDistance() {
		return distance;
	}

	public int getType() {
		return type;
	}

	public String getSlogan() {
		return slogan;
	}

	/**
	 * Returns the list itself, which is null if it was never filled.
	 */
	public List<VideoBean> getVideoList() {
		return videoList;
	}
}
