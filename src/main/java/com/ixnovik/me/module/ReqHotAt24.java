package com.ixnovik.me.module;

/**
 * Hot, ranked or follow-shot videos (cmds 74, 83, 84, 85, 92, 115) and nearby, new or ranked users
 * (cmds 4, 90, 91). type and sortId stay 0 when not given.
 */
public class ReqHotAt24 extends Courier {
	final String lng;
	final String lat;
	final int page;
	final int psize;
	final int sex;
	final int type;
	final int sortId;

	public ReqHotAt24(String lng, String lat, int page, int psize, int sex) {
		this(lng, lat, page, psize, sex, 0, 0);
	}

	public ReqHotAt24(String lng, String lat, int page, int psize, int sex, int type) {
		this(lng, lat, page, psize, sex, type, 0);
	}

	public ReqHotAt24(String lng, String lat, int page, int psize, int sex, int type, int sortId) {
		this.lng = lng;
		this.lat = lat;
		this.page = page;
		this.psize = psize;
		this.sex = sex;
		this.type = type;
		this.sortId = sortId;
	}
}
