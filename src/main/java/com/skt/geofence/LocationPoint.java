/*
 * Holds one latitude and longitude pair that only the constructors set; the copy constructor
 * copies both values from another point and fails on a null source.
 */
package com.skt.geofence;

public class LocationPoint {

	protected double mLatitude;
	protected double mLongitude;

	public LocationPoint(double lat, double lon) {
		super();
		this.mLatitude = lat;
		this.mLongitude = lon;
	}

	public LocationPoint(LocationPoint point) {
		super();
		this.mLatitude = point.mLatitude;
		this.mLongitude = point.mLongitude;
	}
	
	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
