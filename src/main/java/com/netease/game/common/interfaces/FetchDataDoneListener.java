package com.netease.game.common.interfaces;

import com.netease.game.common.responses.GameResponse;

/**
 * 列表数据的<i>数据请求</i>完成监听器，在调用具体<i>数据请求</i>服务之后，要实现该监听器，来显示数据
 * 
 */
public interface FetchDataDoneListener {
	/**
	 * 数据请求完成之后，被调用从而完成数据显示
	 * 
	 * @param dataResponse
	 *            完成<i>数据请求</i>之后返回的响应结果，即 <code>dataResponse</code> 对象中可以获取到具体的结果信息。
	 */
	public abstract void OnFetchDataCompleted(GameResponse dataResponse);
}
