package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A hot search word.
 */
public class SearchHotBean implements Serializable {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
