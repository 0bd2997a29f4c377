/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.map;

/** The app only names the LocationMode type (a field it never sets). */
public class MyLocationConfiguration {
	public enum LocationMode {
	}
}
