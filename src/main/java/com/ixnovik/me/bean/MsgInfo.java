/*
 * Read-only fields of one chat message: sender and receiver ids, text, type, send time as a
 * string, and media links. With no setters, only deserialization fills them.
 */
package com.ixnovik.me.bean;

/**
 * A chat message as pushed by cmd 35.
 */
public class MsgInfo {
	/**
	 * msgId is a long, as in ReqSendMsg, while the user ids are ints.
	 */
	private long msgId;
	private int senderId;
	private int receiverId;
	private String content;
	private int msgType;
	private String sendTime;
	private String url;
	private String videoPic;
	private int windowState;
	private int topState;

	public long getMsgId() {
		return msgId;
	}

	public int getSenderId() {
		return senderId;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public String getContent() {
		return content;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public int getWindowState() {
		return windowState;
	}

	public int getTopState() {
		return topState;
	}
}
