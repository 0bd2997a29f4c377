/*
 * A charge point with a name, one ChargePointStatus and a list of per-connector statuses. Only
 * getters are shown.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;
import java.util.List;

//充电桩信息
public class ChargePointInfoRest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private ChargePointStatus status;
	/**
	 * The list is returned as stored, so callers get the same list object and it may be null.
	 */
	private List<ConnectorStatusRest> connectorStatusList;

	public String getName() {
		return name;
	}

	public ChargePointStatus getStatus() {
		return status;
	}

	public List<ConnectorStatusRest> getConnectorStatusList() {
		return connectorStatusList;
	}
}
