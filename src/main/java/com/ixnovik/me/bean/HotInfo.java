package com.ixnovik.me.bean;

/**
 * A recommended user to follow, sent in ReqHotList (cmd 127).
 */
public class HotInfo {
	private final int userId;

	public HotInfo(int userId) {
		this.userId = userId;
	}
}
