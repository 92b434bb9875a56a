/*
 * Serializable holder for three int counts, totalNum, noticeNum and replyNum; they are set
 * independently, so totalNum is not computed from the other two, and each starts at 0.
 */
package com.ixnovik.me.module;

import java.io.Serializable;

public class ResNotifyMsg implements Serializable{
	
	private int totalNum;
	private int noticeNum;
	private int replyNum;
	
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getNoticeNum() {
		return noticeNum;
	}
	public void setNoticeNum(int noticeNum) {
		this.noticeNum = noticeNum;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	

}
