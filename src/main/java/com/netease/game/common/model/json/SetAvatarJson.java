package com.netease.game.common.model.json;

/** The server's answer to setAvatar.html and uploadAvatarUrl.html. */
public class SetAvatarJson extends BaseModelJson {
}
