/*
 * A running charge session: station, transaction, point and connector names, battery percent and
 * remaining time.
 */
package com.ralrelix.rest.type;

import java.io.Serializable;

//充电状态
public class ChargeStatusRest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long stationId;
	private Long transactionId;
	private String stationName;
	private String pointName;
	private String connectorName;
	/**
	 * A primitive int, so a missing value reads as 0.
	 */
	private int batteryPercent;
	/** Seconds left. */
	private int remaindedTime;

	public Long getStationId() {
		return stationId;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getPointName() {
		return pointName;
	}

	public String getConnectorName() {
		return connectorName;
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}

	public int getRemaindedTime() {
		return remaindedTime;
	}
}
