/*
 * A start-charge reply: the server Result plus whether the start was accepted, rejected or turned
 * into an immediate reservation.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//开始充电的结果
public class StartChargeTransaction implements Serializable {

	private static final long serialVersionUID = 1L;

	//启动状态
	public enum StartStatus {
		ACCEPTED,
		REJECTED,
		IMMEDIATE_RESERVE
	}

	/**
	 * The Result and the start status are separate fields and may not agree. Either may be null.
	 */
	private Result rh;
	private StartStatus startStatus;

	public Result getRh() {
		return rh;
	}

	public StartStatus getStartStatus() {
		return startStatus;
	}
}
