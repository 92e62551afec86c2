/*
 * Decodes Base64 text and decrypts 3DES data, turning the bytes into strings in the caller's
 * charset.
 */
package com.netease.caipiao.dcsdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class SecurityUtil {
    /**
     * Base64.DEFAULT accepts line breaks, and malformed input throws IllegalArgumentException.
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** 3DES (ECB, PKCS5 padding) decryption with a 24-byte key; null when it fails. */
    public static String des3Decrypt(byte[] data, String key, String charset) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(key.getBytes(charset))));
            return new String(cipher.doFinal(data), charset);
        } catch (Exception e) {
            return null;
        }
    }
}
