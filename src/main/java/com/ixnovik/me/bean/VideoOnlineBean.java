package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * An online video to shoot with.
 */
public class VideoOnlineBean implements Serializable {
	private String videoPic;
	private String videoUrl;

	public String getVideoPic() {
		return videoPic;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
