package com.ixnovik.me.module;

import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to cmds 6, 117: a user's profile with a page of videos.
 */
public class ResUserInfo implements Serializable {
	private UserInfo userInfo;
	private List<VideoBean> videoList;
	private PageInfo pageInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public List<VideoBean> getVideoList() {
		return videoList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
