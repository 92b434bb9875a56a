/*
 * Request body of one chat message. Its final fields mirror MsgInfo's, except that the send time
 * is absent.
 */
package com.ixnovik.me.module;

/**
 * A chat message (cmd 17); the server confirms it with cmd 50.
 */
public class ReqSendMsg extends Courier {
	final long msgId;
	final int senderId;
	final int receiverId;
	final String content;
	final int msgType;
	final String url;
	final String videoPic;
	final int windowState;
	final int topState;
	/**
	 * n is the only field that can change after construction. Left null, it is omitted from the
	 * JSON, because Courier.toString writes only non-null fields.
	 */
	String n;

	/**
	 * The caller supplies msgId; nothing here generates it.
	 */
	public ReqSendMsg(long msgId, int senderId, int receiverId, String content, int msgType,
			String url, String videoPic, int windowState, int topState) {
		this.msgId = msgId;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.content = content;
		this.msgType = msgType;
		this.url = url;
		this.videoPic = videoPic;
		this.windowState = windowState;
		this.topState = topState;
	}

	public void setN(String n) {
		this.n = n;
	}
}
