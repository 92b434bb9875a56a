/*
 * Paged request body; its fields are set once in the constructor and become the JSON keys page,
 * psize, sex, lng and lat.
 */
package com.ixnovik.me.module;

/**
 * Friends' or newcomers' videos (cmds 23, 121).
 */
public class ReqFriendVideo extends Courier {
	final int page;
	final int psize;
	final int sex;
	final String lng;
	final String lat;

	public ReqFriendVideo(int page, int psize, int sex, String lng, String lat) {
		this.page = page;
		this.psize = psize;
		this.sex = sex;
		this.lng = lng;
		this.lat = lat;
	}
}
