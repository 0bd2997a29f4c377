/*
 * The common reply of server calls: a success flag, a numeric code and an info text.
 */
package com.ralrelix.chargecenter;

import java.io.Serializable;

//接口调用结果
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers branch on this flag and show info as the message text.
	 */
	private boolean result;
	private int resultCode;
	private String info;

	public boolean isResult() {
		return result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getInfo() {
		return info;
	}
}
