/*
 * One reservation with its station, charge point, connector, start and end times and status text.
 * There are only getters, and the boxed fields may be null.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//预约记录
public class ReservationRest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The ids are boxed Longs, so compare them with equals, not ==.
	 */
	private Long reservationId;
	private Long stationId;
	private String stationName;
	private String chargePointName;
	private String connectorName;
	/** Epoch milliseconds. */
	private Long startTime;
	private Long endTime;
	/** The order status text, e.g. "Order_accepted" or "Order_started". */
	private String status;

	public Long getReservationId() {
		return reservationId;
	}

	public Long getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getChargePointName() {
		return chargePointName;
	}

	public String getConnectorName() {
		return connectorName;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}
}
