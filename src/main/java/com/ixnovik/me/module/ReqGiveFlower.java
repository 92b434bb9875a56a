package com.ixnovik.me.module;

/**
 * The video to flower, unflower, delete or share (cmds 10, 88, 25, 65).
 */
public class ReqGiveFlower extends Courier {
	final String vid;

	public ReqGiveFlower(String vid) {
		this.vid = vid;
	}
}
