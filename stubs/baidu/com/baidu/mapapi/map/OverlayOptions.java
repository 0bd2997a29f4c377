/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.map;

/** What BaiduMap.addOverlay takes; MarkerOptions is the one kind the app adds. */
public abstract class OverlayOptions {
}
