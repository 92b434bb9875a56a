package com.ixnovik.me.module;

/**
 * A page of a video's comments or flowers (cmds 7, 89), or of the app list (123, vid 0).
 */
public class ReqVideoComm extends Courier {
	final int page;
	final int psize;
	final int vid;

	public ReqVideoComm(int page, int psize, int vid) {
		this.page = page;
		this.psize = psize;
		this.vid = vid;
	}
}
