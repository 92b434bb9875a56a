/*
 * Request with a sex filter and a position kept as strings; the constructor takes longitude before
 * latitude.
 */
package com.ixnovik.me.ui.find;

import com.ixnovik.me.module.Courier;

public class ReqFind extends Courier {
	final int sex;
	final String latitude, longitude;

	public ReqFind(int sex, double longitude, double latitude) {
		this.sex = sex;
		this.longitude = String.valueOf(longitude);
		this.latitude = String.valueOf(latitude);
	}
}
