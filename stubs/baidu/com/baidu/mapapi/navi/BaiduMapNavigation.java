/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

/** Navigation is handed to the vendor's map app, which this device does not have. */
public class BaiduMapNavigation {
	public static boolean openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no map app that can navigate is installed");
	}
}
