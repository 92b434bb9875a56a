package com.ixnovik.me.module;

/**
 * A comment on a video (cmd 9).
 */
public class ReqSendVideoComm extends Courier {
	final String content;
	final int vid;

	public ReqSendVideoComm(String content, int vid) {
		this.content = content;
		this.vid = vid;
	}
}
