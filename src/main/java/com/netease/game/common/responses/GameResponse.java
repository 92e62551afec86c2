/*
 * Wraps a parsed BaseModelJson reply together with the caller's extra parameters. Result code and
 * description are read from and written to that body, with defaults when no body is set.
 */
package com.netease.game.common.responses;

import com.netease.game.common.model.json.BaseModelJson;

import java.util.Map;

public class GameResponse {
	private BaseModelJson responseJson;
	private Map<String, Object> extraParams;
	/**
	 * @return the responseJson
	 */
	public BaseModelJson getResponseJson() {
		return responseJson;
	}
	/**
	 * @param responseJson the responseJson to set
	 */
	public void setResponseJson(BaseModelJson responseJson) {
		this.responseJson = responseJson;
	}
	/**
	 * @return the extraParams
	 */
	public Map<String, Object> getExtraParams() {
		return extraParams;
	}
	/**
	 * @param extraParams the extraParams to set
	 */
	public void setExtraParams(Map<String, Object> extraParams) {
		this.extraParams = extraParams;
	}
	
	/**
	 * Success only when a body exists and its result equals STATUS_SUCCESS (100).
	 */
	public boolean isSuccess(){
		if(responseJson == null)return false;
		else return responseJson.getResult()==LotteryResponse.STATUS_SUCCESS;
	}
	
	public String getResultDesc(){
		return responseJson != null ? responseJson.getResultDesc() : "";
	}
	
	public int getResult(){
		// Returns 0 without a body, a value that matches none of the STATUS_ constants.
		return responseJson != null ? responseJson.getResult() : 0;
	}
	
	public void setResultDesc(String resultDesc){
		if( responseJson != null ){
			responseJson.setResultDesc(resultDesc);
		}
	}
	
	public void setResult(int result){
		// Silently dropped when responseJson is null, so setResponseJson must be called first.
		if( responseJson != null ){
			responseJson.setResult(result);
		}
	}

}
