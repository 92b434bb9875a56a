/*
 * Describes one download: a URL, a type meant to be one of the four TYPE_ constants, a boolean
 * status, an int point and a long count. It is Serializable, so a whole instance can be passed or
 * stored as one object.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

public class HttpDownBean implements Serializable{
	/**
	 * Values for the type field. The constructors copy whatever int they are given without
	 * checking it against these.
	 */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_LRC = 2;
	public static final int TYPE_PIC = 3;
	
	
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private boolean statu;
	private int point;
	private int type;
	/**
	 * Neither constructor sets count, so it starts at 0 until setCount is called.
	 */
	private long count;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public boolean isStatu() {
		return statu;
	}

	public void setStatu(boolean statu) {
		this.statu = statu;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public HttpDownBean(String url, boolean statu, int point, int type) {
		this.url = url;
		this.statu = statu;
		this.point = point;
		this.type = type;
	}

	/**
	 * Starts a fresh entry: statu is false and point is 0, and count is left at its default 0.
	 */
	public HttpDownBean(String url, int type) {
		this.url = url;
		this.statu = false;
		this.point = 0;
		this.type = type;
	}

}
