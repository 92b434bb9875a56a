package com.ixnovik.me.bean;

/**
 * A video with its details (cmds 60, 114): a VideoBean plus the uploader's vip level.
 */
public class VideoInfo extends VideoBean {
	private int vip;

	public int getVip() {
		return vip;
	}
}
