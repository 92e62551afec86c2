package cn.uc.paysdk.common.security;

/**
 * 支付SDK使用的Base64, 即推送模块的Base64(不换行)
 */
public class Base64 extends com.common.push.util.Base64 {
}
