/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.map;

/** A marker icon: the drawable resource it was made from. */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
