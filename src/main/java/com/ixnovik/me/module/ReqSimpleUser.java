/*
 * Paged request keyed by user id, with the page size fixed at 20. The coordinates are turned into
 * decimal strings with String.valueOf, so 116.4 becomes "116.4".
 */
package com.ixnovik.me.module;

public class ReqSimpleUser extends Courier {
	final int userId;
	final int pageSize;
	final int currentPage;
	final String longitude;
	final String latitude;
	public ReqSimpleUser(int userId, int currentPage, double longitude, double latitude) {
		this.pageSize = 20;
		this.userId = userId;
		this.currentPage = currentPage;
		this.longitude = String.valueOf(longitude);
		this.latitude = String.valueOf(latitude);
	}
}
