package com.netease.game.util;

import com.common.push.util.Tools;
import com.netease.game.common.util.UrlBuilder;

import java.util.Hashtable;
import java.util.Map;

public class TokenTool {

	/** A new request token: the time stamp, 13 digits, in the 8 to 20 characters that Tools.encode takes as its key word. */
	public static String genToken() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** The values as "k=v&..", encrypted with a key made from the token. */
	public static String genEncryptedData(Hashtable<String, String> values, String token) {
		UrlBuilder builder = new UrlBuilder("", "");
		for (Map.Entry<String, String> entry : values.entrySet()) {
			builder.addParam(entry.getKey(), entry.getValue());
		}
		return Tools.encode(new String(builder.getData()), token);
	}
}
