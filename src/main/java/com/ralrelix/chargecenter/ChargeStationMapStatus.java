/*
 * A station as placed on a map, with id, name, coordinates, priority and a busy state. There are
 * only getters.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//地图上的充电站状态
public class ChargeStationMapStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long stationId;
	private String stationName;
	/**
	 * Latitude and longitude are primitives, so a station without them reads as 0.0, not null.
	 */
	private double latitude;
	private double longitude;
	private int priority;
	private StationBusyStatus csState;

	public Long getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getPriority() {
		return priority;
	}

	public StationBusyStatus getCsState() {
		return csState;
	}
}
