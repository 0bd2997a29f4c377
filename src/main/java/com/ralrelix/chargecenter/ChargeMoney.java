/*
 * A recharge record with only getters: a time, a type text and an amount. The boxed fields may be
 * null.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//充值记录
public class ChargeMoney implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Epoch milliseconds. */
	private Long chargeMoneytime;
	private String chargeType;
	private Double money;

	public Long getChargeMoneytime() {
		return chargeMoneytime;
	}

	public String getChargeType() {
		return chargeType;
	}

	public Double getMoney() {
		return money;
	}
}
