/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.location;

/** Options for LocationClient. The stand-in only keeps them: it reads the device's last known fix. */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
