/*
 * A station's id and name, with getters only. The id is a boxed Long and may be null.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//充电站
public class ChargeStation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long stationId;
	private String stationName;

	public Long getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}
}
