/*
 * Loads a key pair from a properties-format file under the app's files directory and hands both
 * keys to a callback.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import cn.uc.paysdk.common.security.StreamUtil;

/**
 * 读取安全库文件 files/images/pay.png 中的公钥和私钥(public_key, private_key 两项).
 * 该文件由 NativeApi.Initialize 从 assets 释放
 */
public class PayConfigUtil {

    public interface LoadCallback {
        void onPublicKeyLoaded(String key);

        void onPrivateKeyLoaded(String key);
    }

    /**
     * Throws IOException if the file is missing or unreadable. Returns false without calling back
     * when either key is absent or empty.
     */
    public static boolean load(Context context, LoadCallback callback) throws IOException {
        Properties keys = new Properties();
        InputStream in = new FileInputStream(new File(context.getFilesDir(), "images/pay.png"));
        try {
            keys.load(in);
        } finally {
            // Closing in finally releases the file even when parsing in load throws.
            StreamUtil.close(in);
        }
        String publicKey = keys.getProperty("public_key");
        String privateKey = keys.getProperty("private_key");
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(privateKey)) {
            return false;
        }
        // The public key is always delivered before the private key.
        callback.onPublicKeyLoaded(publicKey);
        callback.onPrivateKeyLoaded(privateKey);
        return true;
    }
}
