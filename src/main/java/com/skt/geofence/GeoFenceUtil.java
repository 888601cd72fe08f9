/*
 * Gives fixed answers about the geofence service: availability is always RESULT_SUCCESS, there is
 * no error intent or service version, and the module version comes from Info.
 */
package com.skt.geofence;

import android.app.PendingIntent;

/**
 * Status constant
 * 0 : RESULT_SUCCESS
 * 1 : RESULT_NOT_INSTALLED
 * 2 : RESULT_NEED_UPDATE
 */

public class GeoFenceUtil {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_NOT_INSTALLED = 1;
	public static final int RESULT_NEED_UPDATE = 2;

	/**
	 * Never returns RESULT_NOT_INSTALLED or RESULT_NEED_UPDATE.
	 */
	public static int isGeoFenceServiceAvailable() {
		return RESULT_SUCCESS;
	}

	public static PendingIntent getErrorPendingIntent() {
		return null;
	}

	public static String getVersion() {
		return Info.MODULE_VERSION;
	}

	public static String getGeoFenceServiceVersion() {
		return null;
	}
}
