/*
 * Base type for typed server responses. Each instance pairs a response-type id with a result
 * status, a result description and an error description, an optional exception and a request id.
 * The RESPONSE_ and E-prefixed constants name the response kinds, and the STATUS_ constants name
 * the result codes. Success is the single value 100, checked by isSuccessful, which subclasses may
 * redefine; the constructor that takes no result starts the instance as successful.
 */
package com.netease.game.common.responses;

import com.common.push.util.Tools;

abstract public class LotteryResponse {
    
    /**
     * Response-type ids passed to the constructor. Every value in this block is distinct, though
     * not in numeric order, so a type id names exactly one kind.
     */
    public static final int RESPONSE_RED_ENV = 22;

    public static final int RESPONSE_NOTICE = 23;

    public static final int RESPONSE_PUSH_BINDING = 25;
    public static final int RESPONSE_WYB_LOGIN = 32;
    public static final int RESPONSE_CANCEL_GROUP_BUY = 34;
    public static final int RESPONSE_COLLECTION_LIST = 35;
    public static final int RESPONSE_POLL = 37;
    public static final int RESPONSE_GEOCODE = 38;
    public static final int RESPONSE_CREDIT_LIST = 39;
    public static final int RESPONSE_COUPON_LIST = 40;
    public static final int RESPONSE_CANCEL_ORDER = 42;
    public static final int RESPONSE_AD_STATUS = 43;
    public static final int RESPONSE_NEWS = 45;
    public static final int RESPONSE_GET_SPOT = 53;
    public static final int RESPONSE_PERFORMANCE_DETAIL = 54;
    public static final int RESPONSE_AWARD_PUSH_BINDING = 56;
    public static final int RESPONSE_COUPON_SELLLIST = 65;//提现列表
    
    public static final int RESPONSE_STAKE_NUMBER_GET = 68;
    
    public static final int RESPONSE_AD_INFO = 71;//顶部广告
    public static final int RESPONSE_LIVE_SCORE_MATCH_IDS_JSON = 76;//比分直播比赛id列表
    public static final int RESPONSE_GAME_BONUS = 77;
    public static final int RESPONSE_CS50_ACTIVITY_INFO = 78;//中超云购活动信息
    public static final int RESPONSE_GET_FOLLOW_PERIODS = 79;
    public static final int RESPONSE_GET_JIAJIANG_PROMPT = 80;
    public static final int RESPONSE_GET_CONTINUE_BUY_STAKES = 81;
    
    public static final int RESPONSE_SMS_CODE = 83;//中超云购验证码
   
    public static final int RESPONSE_CHECKEMAIL = 97;//验证邮箱
    public static final int RESPONSE_NEW_USER_AIDE = 99;//新手指南
    public static final int RESPONSE_ALIPAY_ORDER = 103;//中超云购支付宝
    public static final int RESPONSE_VERIFSIGN = 102;//实名认证验证码
    public static final int LUCK_COUPON_INFO_BY_USER = 135;//查询用户可获得幸运券
    public static final int GET_LUCK_COUPON = 136;//获取幸运券
    public static final int RESPONSE_GAME_SUMMARY_LIST = 133;//赛事汇总列表
    public static final int RESPONSE_UPDATE_ATTENTION_MATCHES = 122;//更新关注信息
    public static final int RESPONSE_QUERY_ATTENTION_MATCHES = 123;//获取关注信息
    public static final int RESPONSE_RECHARGE = 125;//充值
    public static final int RESPONSE_DISCOVER_CONFIGURE = 127;//发现配置
    
    public static final int RESPONSE_EPAY_SERVER_DOWN = -91;//易支付服务开关-91 为关闭
    
    public static final int EVersionResponse = 0;
    public static final int ERegUserResponse = 1;
    public static final int ELoginResponse = 4;
    public static final int ELoginEPayResponse = 5;
    public static final int EActiveEPayResponse = 6;
    public static final int EUserInfoResponse = 8;
    public static final int EUserAmountResponse = 9;
    public static final int ELotteryPeriodInfoResponse = 18;
    public static final int EBetResponse = 11;
    public static final int EPayResponse = 12;
    public static final int ELotteryOrdersCountResponse = 55; // 获取用户大众彩订单数量     
    public static final int RESPONSE_WX_ACCESS_TOKEN = 141;//微信token
    public static final int RESPONSE_WX_USER_INFO = 142; //微信用户信息
    public static final int ESimpleResponse = 57;
    
    
	// 服务后台错误代码
    public static final int STATUS_SUCCESS = 100;
    /**
     * Server-side failures run from -1001 to -1005, while -1000 is kept for network failures, so
     * neither range collides with STATUS_SUCCESS.
     */
    public static final int STATUS_FAIL = -1001;
    public static final int STATUS_SERVER_ERROR = -1002;
 	public static final int STATUS_REPEATE_ERROR = -1003;
    public static final int STATUS_JSON_ERROR = -1004;
    public static final int STATUS_DATA_NULL = -1005;
	// 网络原因错误
    public static final int STATUS_NETWORK_ERROR = -1000;
        

    
    
    /**
     * responseType is fixed at construction; result can change later through setResult.
     */
    protected int responseType ,result;

    /**
     * The description that isSessionExpired scans; errorDesc below is stored separately and is
     * read by nothing in this class.
     */
    protected String resultDesc;

    protected String errorDesc;


	/**
	 * Stored only for callers; no success check here reads it.
	 */
	private Exception exception;
	

	
	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	
	/**
	 * Defaults result to STATUS_SUCCESS, so a response built this way reports success until
	 * setResult changes it.
	 */
	public LotteryResponse(int responseType){
		this.responseType = responseType;
        this.result = STATUS_SUCCESS;
	}
	
	public LotteryResponse(int responseType, int result){
		this.responseType = responseType;
		this.result = result;
	}
	
    /**
     * Only an exact 100 counts; network and server errors each have their own check.
     */
    public boolean isSuccessful() {
        return result == STATUS_SUCCESS;
    }

    public boolean isServerError(){
        return result == STATUS_SERVER_ERROR;
    }

    public boolean isNetworkError(){
        return result == STATUS_NETWORK_ERROR;
    }

    public int getResponseType(){
        return responseType;
    }
    
    public boolean isSessionExpired() {
        // True when Tools.isEmpty reports the description as non-empty and it contains the fixed
        // phrase 登录已失效 (login has expired). The emptiness test runs first, so contains is not
        // reached for an empty description.
        return !Tools.isEmpty(getResultDesc()) && getResultDesc().contains("登录已失效");
    }

    public int getResult() {
        return result;
    }

    public void setResult(int status){
        this.result = status;
    }

    public String getResultDesc(){
        return resultDesc;
    }

    public void setResultDesc(String resultDesc){
        this.resultDesc = resultDesc;
    }

    public String getErrorDesc(){
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc){
        this.errorDesc = errorDesc;
    }

	/**
	 * requestId is protected so subclasses can assign it; the constructors shown leave it at 0.
	 */
	public int getRequestId() {
		return requestId;
	}


	protected int requestId;
}
