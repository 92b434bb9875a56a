package com.ixnovik.me.module;

/**
 * A page of the videos shot together with a video (cmd 113).
 */
public class ReqVideoWith extends Courier {
	final int page;
	final int psize;
	final int vid;
	final int type;

	public ReqVideoWith(int page, int psize, int vid, int type) {
		this.page = page;
		this.psize = psize;
		this.vid = vid;
		this.type = type;
	}
}
