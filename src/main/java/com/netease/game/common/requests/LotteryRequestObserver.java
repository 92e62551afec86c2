/*
 * Callback contract that receives a finished request's LotteryResponse.
 */
package com.netease.game.common.requests;

import com.netease.game.common.responses.LotteryResponse;

public interface LotteryRequestObserver {
	public void onLotteryRequestCompleted(LotteryResponse response);
}
