package com.ralrelix.chargecenter;

import java.io.Serializable;

//充电枪状态信息
public class ConnectorStatusRest implements Serializable {

	private static final long serialVersionUID = 1L;

	// ChargeChooseGun reads these three fields directly
	public long connectorId;
	public InnerConnectorStatus status;
	/** End of the latest reservation, in epoch seconds. */
	public long latestReservedDate;
	private String connectorName;

	public long getConnectorId() {
		return connectorId;
	}

	public InnerConnectorStatus getStatus() {
		return status;
	}

	public long getLatestReservedDate() {
		return latestReservedDate;
	}

	public String getConnectorName() {
		return connectorName;
	}
}
