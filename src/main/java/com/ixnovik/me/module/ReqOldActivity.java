package com.ixnovik.me.module;

/**
 * A page of past activities (cmd 126).
 */
public class ReqOldActivity extends Courier {
	final int page;
	final int psize;
	final int pageState;

	public ReqOldActivity(int page, int psize, int pageState) {
		this.page = page;
		this.psize = psize;
		this.pageState = pageState;
	}
}
