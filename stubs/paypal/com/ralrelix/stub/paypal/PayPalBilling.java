/*
 * Stand-in for PayPal's billing service (the app's recharge payment). It takes the amount and the
 * recharge trade number and answers unpaid: no payment is ever made through it. Only test code may
 * set paidPaymentId to make it answer paid; main code never sets it.
 */
package com.ralrelix.stub.paypal;

public class PayPalBilling {

	/** Payment id answered as paid; null (always, outside tests) answers unpaid. */
	public static String paidPaymentId = null;

	/**
	 * Bills the amount under the trade number.
	 * @return the payment id when paid, null when unpaid
	 */
	public static String pay(String amount, String tradeNo) {
		return paidPaymentId;
	}
}
