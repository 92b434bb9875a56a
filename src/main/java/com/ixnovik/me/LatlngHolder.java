package com.ixnovik.me;

/**
 * A latitude and longitude pair, also given as strings for the request bodies.
 */
public class LatlngHolder {
	private final double lat;
	private final double lng;

	public LatlngHolder(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getLatString() {
		return String.valueOf(lat);
	}

	public String getLngString() {
		return String.valueOf(lng);
	}
}
