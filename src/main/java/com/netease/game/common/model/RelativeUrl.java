/*
 * Holds the server path of each endpoint. GameHttpRequest appends a path directly to its base URL,
 * and the same path is used as the file name when GameHttpClient serves local test responses. Most
 * paths start with "circle_". ORDERPAY and PAYMENT_VERIFICATION carry an "m/order/" sub-path, so
 * they only resolve if the base URL points at the level above that folder.
 */
package com.netease.game.common.model;

public enum RelativeUrl {

	BOARDS_LIST("circle_getBoardList.html"), SHARE_BOARDS_LIST(
			"circle_getShareBoardList.html"), CIRCLE_POSTS(
			"circle_getPosts.html"), SEND_POSTS("circle_sendPosts.html"), REPLY_POST(
			"circle_replyPosts.html"), POST_INFO("circle_postInfo.html"), LIKE(
			"circle_like.html"), MY_POSTS("circle_myPosts.html"), USER_HEADER(
			"circle_getUserHeader.html"), CIRCLE_GET_MESSAGES(
			"circle_getMessages.html"), REPLY_ME("circle_replyMe.html"), WARNING(
			"circle_warning.html"), REPLY_ME_NUM("circle_getNoticeCount.html"), DEL_POST(
			"circle_deletePosts.html"), UPLOAD_IMAGE("circle_upLoadImages.html"), UPLOAD_USER_CONFIG(
			"circle_upLoadUserConfig.html"), UPLOAD_USER_DATA(
			"circle_upLoadUserData.html"), UPLOAD_USER_AVATAR(
			"circle_upLoadUserAvatar.html"), DEL_COMMENT(
			"circle_deleteComment.html"), REPORT("circle_report.html"), GET_USER_CONFIG(
			"circle_getUserConfig.html"), CLIENT_FOLLOW("client_follow.html"), GET_FOLLOWERS(
			"circle_getFollowers.html"), UPDATE_USER_AVATAR(
			"updateUserAvatar.html"), LIVE_POST_INFO(
			"circle_matchPostInfo.html"), RANDOM_NICK_NAME(
			"randomNickname.html"), SETUSERINFO("setUserInfo.html"), ORDERPAY(
			"m/order/orderPay.html"), GAME_LOGIN("gameLogin.html"), SET_AVATAR(
			"setAvatar.html"), UPLOAD_AVATAR_URL("uploadAvatarUrl.html"), PAYMENT_VERIFICATION(
			"m/order/paymentVerification.html");

	private RelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	/**
	 * Each constant is shared across the process, so a new path here takes effect for every
	 * request built from this constant afterwards.
	 */
	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	private String relativeUrl;
}
