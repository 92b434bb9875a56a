/*
 * Serializable holder pairing a PageInfo with a list of VideoCommBean replies; both fields start
 * null, are stored by reference and are set independently, so neither is checked against the
 * other.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.PageInfo;
import com.ixnovik.me.bean.VideoCommBean;

import java.io.Serializable;
import java.util.List;

public class ResVideoComm implements Serializable{
	
	private PageInfo pageInfo;
	private List<VideoCommBean> replyList;
	
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	public List<VideoCommBean> getReplyList() {
		return replyList;
	}
	public void setReplyList(List<VideoCommBean> replyList) {
		this.replyList = replyList;
	}
	
	

}
