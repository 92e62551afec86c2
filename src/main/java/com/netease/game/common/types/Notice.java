package com.netease.game.common.types;

/** An entry of the notice list that AppContext keeps. */
public class Notice {
}
