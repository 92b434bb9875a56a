package com.ixnovik.me.module;

/**
 * A user's profile with a page of videos, by id or by nickname (cmds 6, 117, 21).
 */
public class ReqUserInfo extends Courier {
	final String lng;
	final String lat;
	final int page;
	final int psize;
	final int uid;
	final String name;
	final int videoType;

	public ReqUserInfo(String lng, String lat, int page, int psize, int uid, String name,
			int videoType) {
		this.lng = lng;
		this.lat = lat;
		this.page = page;
		this.psize = psize;
		this.uid = uid;
		this.name = name;
		this.videoType = videoType;
	}
}
