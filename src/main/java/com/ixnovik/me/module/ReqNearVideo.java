/*
 * Paged request body holding the position as strings, the page and page size, sex, and type. Each
 * field is final and is serialized by Courier.toString.
 */
package com.ixnovik.me.module;

/**
 * Nearby or follow-shot videos (cmds 11, 137).
 */
public class ReqNearVideo extends Courier {
	final String lng;
	final String lat;
	final int page;
	final int psize;
	final int sex;
	final int type;

	public ReqNearVideo(String lng, String lat, int page, int psize, int sex, int type) {
		this.lng = lng;
		this.lat = lat;
		this.page = page;
		this.psize = psize;
		this.sex = sex;
		this.type = type;
	}
}
