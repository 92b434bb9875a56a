/*
 * A category's id, name, two pictures (pic and picActive) and the loginState and display flags.
 * All fields are read-only.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A follow-shot category; display 1 marks the default one.
 */
public class SortBean implements Serializable {
	private int sortId;
	private String name;
	private String pic;
	/**
	 * A second image kept alongside pic; the caller decides which one to show.
	 */
	private String picActive;
	private int loginState;
	private int display;

	public int getSortId() {
		return sortId;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getPicActive() {
		return picActive;
	}

	public int getLoginState() {
		return loginState;
	}

	public int getDisplay() {
		return display;
	}
}
