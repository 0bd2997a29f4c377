/*
 * User profile data from the server: name, mailbox, address, balance and two document numbers.
 * There are only getters.
 */
package com.ralrelix.rest.type;

import java.io.Serializable;

//用户信息
public class RestUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	private String mailBox;
	private String address;
	/**
	 * The balance is a boxed Double and may be null, so unboxing it without a check can throw a
	 * NullPointerException.
	 */
	private Double balance;
	private String cardNumber;
	private String drivingLicenseNumber;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMailBox() {
		return mailBox;
	}

	public String getAddress() {
		return address;
	}

	public Double getBalance() {
		return balance;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getDrivingLicenseNumber() {
		return drivingLicenseNumber;
	}
}
