/*
 * Serializable wrapper around one MusicOnline object in musicInfo, returned as stored and null
 * until set.
 */
package com.ixnovik.me.module;

import java.io.Serializable;

import me.ixnovik.shot.ui.MusicOnline;

public class ResMusicOnlineDes implements Serializable{

	private MusicOnline musicInfo;

	public MusicOnline getMusicInfo() {
		return musicInfo;
	}

	public void setMusicInfo(MusicOnline musicInfo) {
		this.musicInfo = musicInfo;
	}

	
}
