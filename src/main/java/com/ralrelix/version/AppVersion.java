/*
 * Serializable holder of an app version's integer code and display name, read through two getters.
 */
package com.ralrelix.version;

import java.io.Serializable;

//应用版本
public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
