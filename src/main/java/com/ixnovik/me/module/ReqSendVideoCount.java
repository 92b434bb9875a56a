package com.ixnovik.me.module;

/**
 * Counts a play or a share of a video (cmds 32, 65).
 */
public class ReqSendVideoCount extends Courier {
	final int vid;

	public ReqSendVideoCount(int vid) {
		this.vid = vid;
	}
}
