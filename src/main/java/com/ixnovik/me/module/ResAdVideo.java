package com.ixnovik.me.module;

import java.io.Serializable;

/**
 * Reply to cmd 122: the activity shown above its videos (the video rows are read as
 * ResNearVideo).
 */
public class ResAdVideo implements Serializable {
	private ActivityInfo activityInfo;

	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}
}
