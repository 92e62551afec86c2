/*
 * Sends two kinds of avatar POST request through GameHttpRequest. Each reply body is parsed with
 * Gson into a SetAvatarJson, wrapped in a GameResponse together with the caller's extra
 * parameters, and handed to the listener. Each method has its own busy flag, set once the request
 * is dispatched and cleared in whichever callback fires. A repeated call to the same method while
 * one is outstanding is dropped and never reaches its listener, but the two methods can run at the
 * same time.
 */
package com.netease.game.common.requests;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.game.common.interfaces.FetchDataDoneListener;
import com.netease.game.common.model.RelativeUrl;
import com.netease.game.common.model.json.SetAvatarJson;
import com.netease.game.common.network.GameHttpRequest;
import com.netease.game.common.responses.GameResponse;
import com.netease.game.common.responses.LotteryResponse;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

public class SetAvatarRequestJson {
	/**
	 * True from the dispatch of an uploadAvatar request until its success or failure callback
	 * runs.
	 */
	private boolean isRequestingUpload;
	/**
	 * Same guard for uploadAvatarUrl, kept separate so the two requests do not block each other.
	 */
	private boolean isRequestingUploadUrl;
	
	/**
	 * 
	 * @param fetchDataDoneListener 上传结果的回调
	 * @param params  封装请求的参数
	 */
    public void uploadAvatar(final FetchDataDoneListener fetchDataDoneListener, RequestParams params, final Map<String, Object> extraParams) {
        // A call made while the flag is set does nothing, so its listener and extraParams are
        // never used.
        if (!isRequestingUpload) {
            GameHttpRequest setAvatarRequest = new GameHttpRequest(RelativeUrl.SET_AVATAR.getRelativeUrl());
            setAvatarRequest.requestByPost(params, new BaseJsonHttpResponseHandler<SetAvatarJson>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SetAvatarJson errorResponse) {
                	GameResponse response = new GameResponse();
                	// A parsed error body keeps the server's own result code. Only when nothing
                	// was parsed is an empty SetAvatarJson built and marked STATUS_NETWORK_ERROR
                	// (-1000), so isSuccess on the wrapper is false unless the error body itself
                	// carried 100.
                	if (errorResponse != null) {
                		response.setResponseJson(errorResponse);
                	} else {
                		response.setResponseJson(new SetAvatarJson());
                		response.getResponseJson().setResult(LotteryResponse.STATUS_NETWORK_ERROR);
                	}
                	if (extraParams != null){
                		response.setExtraParams(extraParams);
                	}
                	if (fetchDataDoneListener != null) {
                		fetchDataDoneListener.OnFetchDataCompleted(response);
                	}
                	// Cleared last, after the listener has run, so a new upload started from
                	// inside the listener is still rejected.
                	isRequestingUpload = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SetAvatarJson response) {
                	GameResponse gameResponse = new GameResponse();
                	// A null parse leaves responseJson null, so the listener sees isSuccess false
                	// and getResult 0.
                	if (response != null) {
                		gameResponse.setResponseJson(response);
                	}
                	gameResponse.setExtraParams(extraParams);
                	if (fetchDataDoneListener != null) {
                		fetchDataDoneListener.OnFetchDataCompleted(gameResponse);
                	}
                	isRequestingUpload = false;
                }

                @Override
                protected SetAvatarJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    Gson gson = new Gson();
                    return gson.fromJson(rawJsonData, SetAvatarJson.class);
                }
            });
            // Set after requestByPost returns; both callbacks reset it to false.
            isRequestingUpload = true;
        }
    }
    
    /**
     * 获取上传秘钥信息
     * @param fetchDataDoneListener 上传结果的回调
     * @param params  封装请求的参数
     */
    public void uploadAvatarUrl(final FetchDataDoneListener fetchDataDoneListener, RequestParams params, final Map<String, Object> extraParams) {
        if (!isRequestingUploadUrl) {
            GameHttpRequest setAvatarRequest = new GameHttpRequest(RelativeUrl.UPLOAD_AVATAR_URL.getRelativeUrl());
            setAvatarRequest.requestByPost(params, new BaseJsonHttpResponseHandler<SetAvatarJson>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SetAvatarJson errorResponse) {
                	GameResponse response = new GameResponse();
                	if (errorResponse != null) {
                		response.setResponseJson(errorResponse);
                	} else {
                		response.setResponseJson(new SetAvatarJson());
                	}
                	// Unlike uploadAvatar, the failure result is forced to STATUS_NETWORK_ERROR
                	// even when the server sent a parsable body. This only takes effect because
                	// setResponseJson ran first, since GameResponse.setResult ignores a missing
                	// body.
                	response.setResult(LotteryResponse.STATUS_NETWORK_ERROR);
                	// Set even when null, which just leaves the map null.
                	response.setExtraParams(extraParams);
                	if (fetchDataDoneListener != null) {
                		fetchDataDoneListener.OnFetchDataCompleted(response);
                	}
                	isRequestingUploadUrl = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SetAvatarJson response) {
                	GameResponse gameResponse = new GameResponse();
                	if (response != null) {
                		gameResponse.setResponseJson(response);
                	}
                	gameResponse.setExtraParams(extraParams);
                	if (fetchDataDoneListener != null) {
                		fetchDataDoneListener.OnFetchDataCompleted(gameResponse);
                	}
                	// Cleared after the listener returns, so a second uploadAvatarUrl issued from
                	// the listener is dropped.
                	isRequestingUploadUrl = false;
                }

                @Override
                protected SetAvatarJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    Gson gson = new Gson();
                    return gson.fromJson(rawJsonData, SetAvatarJson.class);
                }
            });
            isRequestingUploadUrl = true;
        }
    }
}
