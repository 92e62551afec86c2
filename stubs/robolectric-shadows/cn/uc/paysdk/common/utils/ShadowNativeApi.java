package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device library libugpsdk.so behind NativeApi's native methods (UC's security
 * library, not in the checkout), registered for every run by the test resources'
 * robolectric.properties. Initialize releases the key file assets/images/pay.png
 * into files/images/pay.png (-1 when it is missing); encode/decode, signData and validData hand
 * the bytes back as they are; the M9 pair is SecurityUtil's M9 with the client key.
 */
@Implements(NativeApi.class)
public class ShadowNativeApi {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY_FILE = "images/pay.png";

    @Implementation
    protected static int Initialize(Context context, Bundle bundle, AssetManager assets, String filesPath) {
        File keyFile = new File(filesPath, KEY_FILE);
        keyFile.getParentFile().mkdirs();
        return NativeApi.copyFileFromAssets(context, KEY_FILE, keyFile.getPath()) ? 0 : -1;
    }

    @Implementation
    protected static String getVersion() {
        return "stand-in";
    }

    @Implementation
    protected static byte[] encode(byte[] source) {
        return source;
    }

    @Implementation
    protected static byte[] decode(byte[] source) {
        return source;
    }

    @Implementation
    protected static byte[] m9encode(byte[] source) {
        return SecurityUtil.encodeM9(new String(source, UTF8), SecurityUtil.M9_SECRET_KEY_V_1_0_1).getBytes(UTF8);
    }

    @Implementation
    protected static byte[] m9decode(byte[] source) {
        String text = SecurityUtil.decodeM9(new String(source, UTF8), SecurityUtil.M9_SECRET_KEY_V_1_0_1);
        return text == null ? null : text.getBytes(UTF8);
    }

    @Implementation
    protected static byte[] signData(int random, byte[] param, int type) {
        return param;
    }

    @Implementation
    protected static byte[] validData(int random, byte[] param, int type) {
        return param;
    }

    @Implementation
    protected static byte[] vaildData(int random, byte[] param) {
        return param;
    }
}
