package com.ixnovik.me.module;

/**
 * Marks or unmarks a video as selected (cmds 95, 96).
 */
public class ReqAdmin extends Courier {
	final int vid;
	final int videotype;

	public ReqAdmin(int vid, int videotype) {
		this.vid = vid;
		this.videotype = videotype;
	}
}
