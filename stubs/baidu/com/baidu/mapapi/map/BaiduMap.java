/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * The map a MapView shows. It keeps the overlays added to it, the listeners set on it, its centre
 * and zoom and the location layer's data; markers and the info window are shown by its MapView.
 */
public class BaiduMap {
	private final MapView mapView;
	private final List<Marker> overlays = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng center;
	private float zoom = 12.0f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** Adds a marker (the only overlay kind the app adds) and shows it on the MapView. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		overlays.add(marker);
		mapView.showMarker(marker, (MarkerOptions) options);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/** Called by MapView when a marker's view is tapped. */
	void markerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	/** Shows the window's view, in place of any window shown before. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.showWindow(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The closest zoom level the map offers. */
	public float getMaxZoomLevel() {
		return 21.0f;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/** The stand-in draws no tiles, so there is nothing to animate: the change applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}
}
