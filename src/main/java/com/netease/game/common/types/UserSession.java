package com.netease.game.common.types;

/** The signed-in user's session that AppContext keeps. */
public class UserSession {
	private String user;

	public String getUser() {
		return user;
	}
}
