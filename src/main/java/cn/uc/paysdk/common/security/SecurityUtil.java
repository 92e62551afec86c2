/*
 * Computes lowercase hex MD5 digests and a reversible M9 encoding, which XORs the UTF-8 bytes with
 * a repeating key and then writes them as Base64 text. Decoding runs the same two steps in
 * reverse. decodeM9 turns bad Base64 into null, while decryptM9ByClientKey passes the checked
 * exception on to its caller.
 */
package cn.uc.paysdk.common.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 与 M9 编解码. M9 在这里是与密钥逐字节异或后再做Base64(其原算法不可得)
 */
public class SecurityUtil {
    /** 旧版本日志使用的M9密钥 */
    public static final String M9_SECRET_KEY_OLD = "m9.key.old";
    /** 1.0.1 版本起使用的M9密钥, 也是客户端密钥 */
    public static final String M9_SECRET_KEY_V_1_0_1 = "m9.key.v1.0.1";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops a negative byte from sign-extending, so each byte gives
                // exactly two hex digits; for example, -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeM9(String text, String key) {
        return Base64.encode(xor(text.getBytes(UTF8), key));
    }

    /**
     * @return 解码后的文本, 不是M9编码时为null
     */
    public static String decodeM9(String text, String key) {
        try {
            return decode(text, key);
        } catch (Base64DecoderException e) {
            return null;
        }
    }

    public static String decryptM9ByClientKey(byte[] data) throws Base64DecoderException {
        return decode(new String(data, UTF8), M9_SECRET_KEY_V_1_0_1);
    }

    private static String decode(String text, String key) throws Base64DecoderException {
        try {
            return new String(xor(Base64.decode(text), key), UTF8);
        } catch (IllegalArgumentException e) {
            // The platform decoder reports malformed input with IllegalArgumentException; it is
            // rethrown here as the checked exception that callers handle.
            throw new Base64DecoderException(e.getMessage());
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(UTF8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats over the data: with a 3-byte key, data index 4 uses key index 1 (4 %
            // 3). XOR undoes itself, so the same method both encodes and decodes, and an empty key
            // throws ArithmeticException.
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
