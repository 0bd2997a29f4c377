/*
 * The three states a charge point reports.
 */
package com.ralrelix.chargecenter;

//充电桩状态
public enum ChargePointStatus {
	AVAILABLE,
	OFFLINE,
	FAULTED
}
