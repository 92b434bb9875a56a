package com.ixnovik.me.module;

import com.ixnovik.me.bean.MsgInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Push cmd 35: the chat messages received.
 */
public class ResReceiveMsg implements Serializable {
	private List<MsgInfo> msgList;

	public List<MsgInfo> getMsgList() {
		return msgList;
	}
}
