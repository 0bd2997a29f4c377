/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Keeps the application context that the stand-in's GeoCoder needs for Android's Geocoder. */
public class SDKInitializer {
	private static Context context;

	public static void initialize(Context applicationContext) {
		context = applicationContext;
	}

	/** The context given to initialize; used by the stand-in itself. */
	public static Context getContext() {
		return context;
	}
}
