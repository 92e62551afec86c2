package com.netease.game.common.types;

/** The signed-in user's session that AppContext keeps. */
public class UserSession {
}
