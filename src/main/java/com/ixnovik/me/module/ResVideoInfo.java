package com.ixnovik.me.module;

import com.ixnovik.me.bean.VideoInfo;

import java.io.Serializable;

/**
 * Reply to cmds 60, 114: one video's details.
 */
public class ResVideoInfo implements Serializable {
	private VideoInfo videoInfo;

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}
}
