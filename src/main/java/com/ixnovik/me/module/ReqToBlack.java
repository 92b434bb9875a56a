package com.ixnovik.me.module;

/**
 * The user to follow, unfollow, block or unblock (cmds 12, 13, 14, 29).
 */
public class ReqToBlack extends Courier {
	final int friendId;

	public ReqToBlack(int friendId) {
		this.friendId = friendId;
	}
}
