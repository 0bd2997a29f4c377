/*
 * A station id and name fixed at construction. There are no setters.
 */
package com.ralrelix.chargecenter;

//常用充电站
public class Station {

	private Long stationId;
	private String stationName;

	public Station(Long stationId, String stationName) {
		this.stationId = stationId;
		this.stationName = stationName;
	}

	public Long getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}
}
