/*
 * Stands in for the Baidu map SDK, which cannot be had for this build. Written from this app's
 * callers (MapActivity, MarkStation, StationInfo): only what they call.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;
	private AddressComponent addressDetail;

	/** The parts of the address found: province, city and district. */
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}

	ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail) {
		this.error = error;
		this.address = address;
		this.addressDetail = addressDetail;
	}

	/** The address as one line, null on an error. */
	public String getAddress() {
		return address;
	}

	/** The address parts, null on an error. */
	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
