/*
 * Paged request body for the videos of the theme with id tid, carrying the position as strings and
 * a type.
 */
package com.ixnovik.me.module;

/**
 * A page of a theme's videos (cmd 87).
 */
public class ReqThemeInfo extends Courier {
	final String lng;
	final String lat;
	final int page;
	final int psize;
	final int tid;
	final int type;

	public ReqThemeInfo(String lng, String lat, int page, int psize, int tid, int type) {
		this.lng = lng;
		this.lat = lat;
		this.page = page;
		this.psize = psize;
		this.tid = tid;
		this.type = type;
	}
}
