/*
 * Plain holder for one stored position: user id, longitude (log), latitude and time. It is filled
 * through the constructor or the setters, and its fields match the columns of DBAdapter's location
 * table.
 */
package com.ixnovik.me.bean;

/**
 * A stored position of a user (table location).
 */
public class Location {
	private int myid;
	private double log;
	private double lat;
	private long time;

	public Location() {
	}

	/**
	 * Longitude comes before latitude in the argument order.
	 */
	public Location(int myid, double log, double lat, long time) {
		this.myid = myid;
		this.log = log;
		this.lat = lat;
		this.time = time;
	}

	public int getMyid() {
		return myid;
	}

	public void setMyid(int myid) {
		this.myid = myid;
	}

	public double getLog() {
		return log;
	}

	public void setLog(double log) {
		this.log = log;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
