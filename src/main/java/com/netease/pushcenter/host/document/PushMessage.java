package com.netease.pushcenter.host.document;

/** A push message as a notification shows it: its id, title, text, link and expiry date (yyyy-MM-dd). */
public class PushMessage {
	private String noticeId;
	private String title;
	private String message;
	private String url;
	private String expireTime;

	public PushMessage(String noticeId, String title, String message, String url, String expireTime) {
		this.noticeId = noticeId;
		this.title = title;
		this.message = message;
		this.url = url;
		this.expireTime = expireTime;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getExpireTime() {
		return expireTime;
	}
}
