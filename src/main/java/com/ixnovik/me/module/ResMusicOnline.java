/*
 * Serializable holder for two lists of the same MusicOnlineBean type, kept apart as cateList and
 * themeList; each is stored and returned by reference and is null until set.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.MusicOnlineBean;

import java.io.Serializable;
import java.util.List;

public class ResMusicOnline implements Serializable{
	
	private List<MusicOnlineBean> cateList;
	private List<MusicOnlineBean> themeList;
	
	public List<MusicOnlineBean> getCateList() {
		return cateList;
	}
	public void setCateList(List<MusicOnlineBean> cateList) {
		this.cateList = cateList;
	}
	public List<MusicOnlineBean> getThemeList() {
		return themeList;
	}
	public void setThemeList(List<MusicOnlineBean> themeList) {
		this.themeList = themeList;
	}
	
	

}
