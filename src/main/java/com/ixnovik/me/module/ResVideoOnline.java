/*
 * Serializable holder for one VideoOnlineBean in videoInfo plus a list of MusicOnlineBean entries
 * in cateList, the same element type ResMusicOnline uses for its cateList; both start null until
 * set.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.MusicOnlineBean;
import com.ixnovik.me.bean.VideoOnlineBean;

import java.io.Serializable;
import java.util.List;

public class ResVideoOnline implements Serializable{

	private VideoOnlineBean videoInfo;
	private List<MusicOnlineBean> cateList;


	public VideoOnlineBean getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoOnlineBean videoInfo) {
		this.videoInfo = videoInfo;
	}

	public List<MusicOnlineBean> getCateList() {
		return cateList;
	}

	public void setCateList(List<MusicOnlineBean> cateList) {
		this.cateList = cateList;
	}

	

}
