/*
 * A finished charge transaction with its times, place, cost split and meter value. There are only
 * getters.
 */
package com.ralrelix.rest.type;

import java.io.Serializable;

//充电记录
public class ChargeTransactionRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Epoch milliseconds. */
	private Long startTime;
	private Long endTime;
	private String stationName;
	private String pointId;
	/**
	 * The connector is an int while pointId is a String, so the two ids are compared and shown
	 * differently.
	 */
	private int connectorId;
	/**
	 * The account, card, back and total costs are separate doubles. No sum of them is computed or
	 * checked here.
	 */
	private double accountCost;
	private double cardCost;
	private double backCost;
	private double totalCost;
	/**
	 * A primitive double, so a missing reading shows as 0.0.
	 */
	private double meterValue;

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getStationName() {
		return stationName;
	}

	public String getPointId() {
		return pointId;
	}

	public int getConnectorId() {
		return connectorId;
	}

	public double getAccountCost() {
		return accountCost;
	}

	public double getCardCost() {
		return cardCost;
	}

	public double getBackCost() {
		return backCost;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public double getMeterValue() {
		return meterValue;
	}
}
