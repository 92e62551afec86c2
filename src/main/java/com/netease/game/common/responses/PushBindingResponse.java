/*
 * Push-binding response (type 25) whose success test accepts three codes of its own instead of the
 * shared STATUS_SUCCESS.
 */
package com.netease.game.common.responses;

public class PushBindingResponse extends LotteryResponse {
	
	public static final int RESULT_BIND_SUCCESS = 1;
	public static final int RESULT_UPDATE_SUCCESS = -67;
	public static final int RESULT_LOGOUT_SUCCESS = -68;

	public PushBindingResponse() {
		super(LotteryResponse.RESPONSE_PUSH_BINDING);
	}
	/**
	 * Accepts 1 (bind), -67 (update) or -68 (logout). The value 100 is not among them, so a new
	 * instance, whose constructor leaves result at STATUS_SUCCESS, reports failure until setResult
	 * stores one of the three codes.
	 */
	@Override
	public boolean isSuccessful() {
		return (	result == PushBindingResponse.RESULT_LOGOUT_SUCCESS 
				|| 	result == PushBindingResponse.RESULT_UPDATE_SUCCESS 
				|| 	result == PushBindingResponse.RESULT_BIND_SUCCESS);
	}
}
