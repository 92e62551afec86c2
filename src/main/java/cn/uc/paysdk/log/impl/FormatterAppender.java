/*
 * Base for appenders that hold an optional formatter and encoder, with two encoding paths.
 * enCodeLog goes through the set encoder, and nativeEncodeLog passes UTF-8 bytes through the
 * native m9encode call.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.io.UnsupportedEncodingException;

public abstract  class FormatterAppender implements LogAppender {

	protected LogFormatter mFormatter;
	protected LogEncoder mEncoder;

	/**
	 * @param log
	 * @return 编码后的文本
	 */
	String enCodeLog(String log) {
		// Empty text, or no encoder set, returns the input unchanged, including null.
		if (!TextUtils.isEmpty(log) && mEncoder != null) {
			return mEncoder.encode(log);
		}
		return log;
	}

	protected String formatLog(LogContext context, LogEvent logEvent) {
		// Without a formatter the result is "", which the subclasses treat as nothing to send.
		return mFormatter == null? "" : enCodeLog(mFormatter.format(context, logEvent));
	}

	/**
	 * @param log json字符串
	 * @return M9加密的字符串
	 */
	String nativeEncodeLog(String log){
		// Empty input, or an UnsupportedEncodingException, yields "".
		if(!TextUtils.isEmpty(log)){
			try {
				byte[] enLog = NativeApi.m9encode(log.getBytes("UTF-8"));
				// The native output bytes are read as UTF-8 to form the returned string.
				return new String(enLog,"UTF-8");
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		return "";
	}

	public void setEncoder(LogEncoder encoder) {
		mEncoder = encoder;
	}
	
	@Override
	public void setFormatter(LogFormatter formatter) {
		mFormatter = formatter;
	}



}
