package com.ixnovik.me.module;

import java.io.Serializable;

/**
 * Cmd 50: the server's confirmation of a sent message, and the app's acknowledgement of a received
 * one.
 */
public class ResSendMsg implements Serializable {
	private long msgId;
	private String sendTime;
	private String successInfo;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setSuccessInfo(String successInfo) {
		this.successInfo = successInfo;
	}
}
