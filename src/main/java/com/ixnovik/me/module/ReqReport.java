package com.ixnovik.me.module;

/**
 * Report of a video or user (cmd 51).
 */
public class ReqReport extends Courier {
	final int reportId;
	final int type;

	public ReqReport(int reportId, int type) {
		this.reportId = reportId;
		this.type = type;
	}
}
