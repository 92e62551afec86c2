package com.common.push.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (EDE, ECB, PKCS5 padding) with three 8-byte keys. */
public class DES {

	/** The 24-byte base key: NetEase's real key is not part of this checkout, this is a placeholder. */
	private static final byte[] NTES_KEY = "NTES-PLACEHOLDER-KEY-24B".getBytes();

	public static byte[] getNTESKey() {
		return NTES_KEY.clone();
	}

	public byte[] TripleDesEncrypt(byte[] key1, byte[] key2, byte[] key3, byte[] data) {
		byte[] key = new byte[24];
		System.arraycopy(key1, 0, key, 0, 8);
		System.arraycopy(key2, 0, key, 8, 8);
		System.arraycopy(key3, 0, key, 16, 8);
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
