/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map. MapView shows it as a view, which shows its title. */
public class Marker {
	private final MarkerOptions options;
	private String title;
	private Bundle extraInfo;
	TextView view;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		view.setText(title);
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
