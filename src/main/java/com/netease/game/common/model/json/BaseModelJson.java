package com.netease.game.common.model.json;

/** The common part of the game server's JSON answers, under the server's own keys. */
public class BaseModelJson {
	private int result;
	private String resultDesc;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
