/*
 * Implements LogEncoder with encode and decode through SecurityUtil's M9 helpers, plus a native
 * decode. encode and decode pass different key constants to those helpers.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.LogEncoder;

import java.io.UnsupportedEncodingException;

/**
 * m9日志加密类
 */
public class M9LogEncoder implements LogEncoder {

	@Override
	public String decode(String text) {
		// Null or empty text is returned as it is, in both decode and encode.
		String textResult = text;
		if(!TextUtils.isEmpty(text)){
            textResult = SecurityUtil.decodeM9(text, SecurityUtil.M9_SECRET_KEY_OLD);
		}
		return textResult;
	}

	@Override
	public String encode(String text) {
		String textResult = text;
		if(!TextUtils.isEmpty(text)){
            textResult = SecurityUtil.encodeM9(text, SecurityUtil.M9_SECRET_KEY_V_1_0_1);
		}
		return textResult;
	}

    @Override
    public String nativeDecodeLog(String log) {
        if(!TextUtils.isEmpty(log)){
            try {
                byte[] enByte = log.getBytes("UTF-8");
                if (enByte != null && enByte.length > 0){
                    byte[] deText = NativeApi.m9decode(enByte);
                    if(deText == null || deText.length < 1){
                        return null;
                    }
                    return new String(deText, "UTF-8");
                }
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return null;
    }

}
