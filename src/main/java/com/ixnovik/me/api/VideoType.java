package com.ixnovik.me.api;

public interface VideoType {

	/**
	 * 视频状态
	 */
	int Ready=0;// 准备
	/**
	 * There is no state 1; the values are not consecutive, so don't step through them by adding
	 * one.
	 */
	int Playing=2;// 播放中
	int Pause=3;// 暂停
}
