/*
 * Request body naming the video by vid, with lng and lat sent as strings.
 */
package com.ixnovik.me.module;

/**
 * A video's details (cmd 60).
 */
public class ReqVideoDes extends Courier {
	final String lng;
	final String lat;
	final int vid;

	public ReqVideoDes(String lng, String lat, int vid) {
		this.lng = lng;
		this.lat = lat;
		this.vid = vid;
	}
}
