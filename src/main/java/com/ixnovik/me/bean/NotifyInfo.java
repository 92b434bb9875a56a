/*
 * Read-only fields of one notice: the sender, the text, the time and, for video notices, the
 * video's link, picture and id.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A notice: type 1 follow, 2 flower, 3 comment, 5 follow-shot.
 */
public class NotifyInfo implements Serializable {
	private int type;
	private int sender_id;
	private String petName;
	private String pic;
	private int vip;
	private String content;
	private String update_time;
	private String url;
	private String videoPic;
	/**
	 * videoId is a String here, while the other ids in these beans are ints.
	 */
	private String videoId;

	public int getType() {
		return type;
	}

	public int getSender_id() {
		return sender_id;
	}

	public String getPetName() {
		return petName;
	}

	public String getPic() {
		return pic;
	}

	public int getVip() {
		return vip;
	}

	public String getContent() {
		return content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public String getVideoId() {
		return videoId;
	}
}
