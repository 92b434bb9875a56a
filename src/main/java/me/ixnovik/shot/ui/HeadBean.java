/*
 * Read-only holder of a head material's fields. There are no setters, so the values come only from
 * how instances are built, such as deserialization, and a field that was not set reads as null or
 * 0.
 */
package me.ixnovik.shot.ui;

import java.io.Serializable;

/**
 * A head material: its video (url, url_more), lyric, head picture and data file.
 */
public class HeadBean implements Serializable {
	private int id;
	private String name;
	private String pic;
	private String url;
	private String url_more;
	private String lrc;
	private String head;
	private String file;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl_more() {
		return url_more;
	}

	public String getLrc() {
		return lrc;
	}

	public String getHead() {
		return head;
	}

	public String getFile() {
		return file;
	}
}
