package com.ralrelix.user.db;

//本地保存的登录用户
public class User {

	/** The phone number the user logs in with. */
	private String userId;
	/** The password hash that login sends. */
	private String tokenSecret;

	public User(String userId, String tokenSecret) {
		this.userId = userId;
		this.tokenSecret = tokenSecret;
	}

	public String getUserId() {
		return userId;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
