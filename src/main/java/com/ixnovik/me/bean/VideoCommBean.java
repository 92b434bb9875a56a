/*
 * Read-only fields of one comment: replyId, the author's id, nickname, picture and vip level, the
 * text, and update_time as a string.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A comment on a video.
 */
public class VideoCommBean implements Serializable {
	private int replyId;
	private int userId;
	private String petName;
	private String pic;
	private int vip;
	private String content;
	private String update_time;

	public int getReplyId() {
		return replyId;
	}

	public int getUserId() {
		return userId;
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
}
