/*
 * Holds one page of songs as MusicOnline entries together with the PageInfo of that page, shared
 * by several song-list replies, and exposes both through getters.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

import me.ixnovik.shot.ui.MusicOnline;

/**
 * Reply to cmds 101, 130, 131, 132: a page of songs.
 */
public class ResMusicOnlineSearch implements Serializable {
	private List<MusicOnline> musicList;
	private PageInfo pageInfo;

	public List<MusicOnline> getMusicList() {
		return musicList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
