/*
 * Serializable holder for a topic: its id, name, flower count, url and description, all reached
 * through getters and setters. The class is final, so it cannot be subclassed.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * 话题
 * 
 */
public final class Topic implements Serializable {

	private static final long serialVersionUID = 5900188415886834215L;
	private int themeId;// 话题id
	private String themeName;// 话题名称
	private int flowerTotal;// 献花数
	private String url;
	private String description;
	public int getFlowerTotal() {
		return flowerTotal;
	}
	public void setFlowerTotal(int flowerTotal) {
		this.flowerTotal = flowerTotal;
	}
	public int getThemeId() {
		return themeId;
	}
	/**
	 * The parameters tid and tname are named differently from the fields, but they set themeId and
	 * themeName.
	 */
	public void setThemeId(int tid) {
		this.themeId = tid;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String tname) {
		this.themeName = tname;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
