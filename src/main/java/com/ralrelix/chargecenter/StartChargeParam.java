/*
 * A mutable holder for a charge request's mode, numeric parameter and pay password. The setters
 * store values as given, with no checks.
 */
package com.ralrelix.chargecenter;

//开始充电的参数
public class StartChargeParam {

	private int chargeMode;
	/**
	 * The meaning of this value depends on chargeMode, and no relation between the two is enforced
	 * here.
	 */
	private int chargeParam;
	private String payPassword;

	public int getChargeMode() {
		return chargeMode;
	}

	public void setChargeMode(int chargeMode) {
		this.chargeMode = chargeMode;
	}

	public int getChargeParam() {
		return chargeParam;
	}

	public void setChargeParam(int chargeParam) {
		this.chargeParam = chargeParam;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}
}
