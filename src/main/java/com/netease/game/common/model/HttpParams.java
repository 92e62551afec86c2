/*
 * Maps each request parameter to the key string the server expects in a query or form, so callers
 * use a constant instead of a literal key. NICK_NAME and NICKNAME both resolve to "nickName", so
 * either one sends the same key.
 */
package com.netease.game.common.model;

public enum HttpParams {
	USER_TOKEN("userToken"), USER_ID("userId"), MAX_ID("maxId"), LAST_ID("lastId"), SINCE_ID(
			"sinceId"), BOARD_ID("boardId"), SORT("sort"), COUNT("count"), CPUSER_ID(
			"caipiaoUserId"), NICK_NAME("nickName"), AVATAR_URL("avatarUrl"), POST_ID(
			"postId"), LIKE("like"), COMMENT_ID("commentId"), TEXT("text"), VUSER_ID(
			"vUserId"), REQUEST_ID("requestId"), ORDER_URL("postSharePageUrl"), ORDER_SHARE_TEXT(
			"postSharePageText"), FOLLOW_ACTION("followAction"), FOLLOWED_USER_ID(
			"followedUserId"), LAST_MESSAGE_ID("lastMessageId"), LAST_FOLLOW_ID(
			"lastFollowId"), FOLLOW_TYPE("type"), GAMEEN("gameEn"), GENDER(
			"gender"), NICKNAME("nickName"), ACCOUNT_ID("accountId"), SUB_MOBILETYPE(
			"subMobileType"), ORDER_ID("orderId"), PRODUCT_ID("productId"), BANKCODE(
			"bankCode"), DATA("data"), STAMP("stamp"), AVATAR("avatar"), PAYTYPE(
			"payType"), SIGN_STR("signStr"), SIGN("sign");

	private HttpParams(String param) {
		this.param = param;
	}

	public String getParam() {
		return param;
	}

	/**
	 * Each constant exists once per process, so changing its key here changes it for every later
	 * request that uses that constant.
	 */
	public void setParam(String param) {
		this.param = param;
	}

	private String param;
}
