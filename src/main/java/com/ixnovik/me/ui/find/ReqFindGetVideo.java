/*
 * Request for one page of videos by size, page number and a changeable type.
 */
package com.ixnovik.me.ui.find;

import com.ixnovik.me.module.Courier;

public class ReqFindGetVideo extends Courier {
	final int pageSize, currentPage;
	int type;

	public ReqFindGetVideo(int pageSize, int currentPage, int type) {
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.type = type;
	}
}
