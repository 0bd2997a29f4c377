/*
 * Full station details: id, name, address, phone, coordinates, point counts and busy state. There
 * are only getters.
 */
package com.ralrelix.rest.type;

import com.ralrelix.chargecenter.StationBusyStatus;

import java.io.Serializable;

//充电站详细信息
public class StationInfoRest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long stationId;
	private String stationName;
	private String stationAddress;
	private String phoneNumber;
	private double latitude;
	private double longitude;
	private int pointCount;
	/**
	 * freePoint and pointCount are separate ints. Nothing here keeps freePoint at or below
	 * pointCount.
	 */
	private int freePoint;
	/**
	 * The same busy-state type ChargeStationMapStatus uses.
	 */
	private StationBusyStatus csState;

	public Long getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getPointCount() {
		return pointCount;
	}

	public int getFreePoint() {
		return freePoint;
	}

	public StationBusyStatus getCsState() {
		return csState;
	}
}
