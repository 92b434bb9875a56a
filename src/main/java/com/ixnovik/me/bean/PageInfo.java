package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * Paging of a list reply: the page returned and the page count.
 */
public class PageInfo implements Serializable {
	private int currentPage;
	private int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
