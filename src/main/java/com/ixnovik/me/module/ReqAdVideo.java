/*
 * Request body for one page of an activity's videos. Courier.toString writes its final fields into
 * the JSON alongside the header fields.
 */
package com.ixnovik.me.module;

/**
 * A page of an activity's videos (cmd 122).
 */
public class ReqAdVideo extends Courier {
	final int page;
	final int psize;
	final int vid;
	final int type;
	final int activityType;

	/**
	 * Values are sent exactly as passed; nothing is checked or defaulted here.
	 */
	public ReqAdVideo(int page, int psize, int vid, int type, int activityType) {
		this.page = page;
		this.psize = psize;
		this.vid = vid;
		this.type = type;
		this.activityType = activityType;
	}
}
