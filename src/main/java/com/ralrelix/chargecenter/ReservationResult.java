/*
 * Pairs a server Result with the ReservationRest it produced. Either one may be null.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//预约结果
public class ReservationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Result result;
	private ReservationRest reservation;

	public Result getResult() {
		return result;
	}

	public ReservationRest getReservation() {
		return reservation;
	}
}
