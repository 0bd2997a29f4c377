/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.IOException;
import java.util.List;

/**
 * Answers through Android's own Geocoder (with the context given to SDKInitializer). Each lookup
 * runs on a worker thread; the result goes to the listener on the main thread: NO_ERROR with what
 * the Geocoder found, or RESULT_NOT_FOUND when it finds nothing or fails. After destroy() no
 * result is delivered.
 */
public class GeoCoder {
	private final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks up the address within the city; returns true once the request is on its way. */
	public boolean geocode(final GeoCodeOption option) {
		new Thread() {
			@Override
			public void run() {
				String name = option.city == null ? option.address : option.address + ", " + option.city;
				Address found = first(name, 0, 0);
				final GeoCodeResult result = found == null
						? new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null)
						: new GeoCodeResult(ERRORNO.NO_ERROR, new LatLng(found.getLatitude(), found.getLongitude()));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		return true;
	}

	/** Looks up the address of the point; returns true once the request is on its way. */
	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread() {
			@Override
			public void run() {
				Address found = first(null, option.location.latitude, option.location.longitude);
				final ReverseGeoCodeResult result;
				if (found == null) {
					result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null);
				} else {
					ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
					detail.province = found.getAdminArea();
					detail.city = found.getLocality();
					detail.district = found.getSubLocality();
					String line = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : null;
					result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, line, detail);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		return true;
	}

	/** Stops further results reaching the listener. */
	public void destroy() {
		listener = null;
	}

	/** The Geocoder's first answer for the name, or for the point when name is null; null if none. */
	private Address first(String name, double latitude, double longitude) {
		try {
			List<Address> found = name != null
					? geocoder.getFromLocationName(name, 1)
					: geocoder.getFromLocation(latitude, longitude, 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
