/*
 * Encrypts and decrypts data with DES in ECB mode with PKCS5 padding, and derives a 24-byte key
 * from a base key and an id string. The String overloads turn text into bytes, then run the byte
 * overloads and pass the result through Base64. The one-argument overloads use the class's
 * built-in key. Each public method returns null rather than throwing when its input is null or the
 * cipher work fails.
 */
package com.common.push.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Security
{
  /**
   * Key used by the one-argument byte overloads, so data they encrypt can only be read back by
   * them or by decrypt with this same array.
   */
  private static byte[] defaultKey = { 0, 0, 0, 0, 0, 0, 0, 0 };


  public static byte[] encrypt(byte[] data)
  {
    return encrypt(data, defaultKey, "DES");
  }

  public static byte[] encrypt(byte[] data, byte[] key, String algorithm)
  {
    byte[] rel = null;
    if ((data != null) && (key != null))
    {
      try
      {
        SecretKey desKey = new SecretKeySpec(key, algorithm);
        // The algorithm name becomes the first part of the transformation, but decrypt always uses
        // DES, so only DES output round-trips through this class.
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey);
        rel = cipher.doFinal(data);
      } catch (Exception e) {
      }
    }
    return rel;
  }

  public static String encrypt(String data)
  {
    String rel = null;
    if (data != null) {
      try
      {
        // Uses the platform default charset, which decrypt(String) must share for the text to come
        // back unchanged.
        byte[] cipherText = encrypt(data.getBytes());
        rel = Base64.encode(cipherText);
      } catch (Exception e) {
      }
    }
    return rel;
  }

  public static String decrypt(String cipherText)
  {
    String rel = null;
    if (cipherText != null)
    {
      try
      {
        // If the inner decrypt returns null, building the String throws; the catch turns that into
        // a null result.
        rel = new String(decrypt(Base64.decode(cipherText)));
      } catch (Exception e) {
      }
    }
    return rel;
  }

  public static byte[] decrypt(byte[] cipherText)
  {
    return decrypt(cipherText, defaultKey);
  }

  public static byte[] decrypt(byte[] cipherText, byte[] key)
  {
    byte[] rel = null;
    if ((cipherText != null) && (key != null))
    {
      try
      {
        SecretKey desKey = new SecretKeySpec(key, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKey);
        rel = cipher.doFinal(cipherText);
      } catch (Exception e) {
      }
    }
    return rel;
  }

  // Repeats the id bytes up to 24 bytes and mixes them into the key with AND, OR and XOR in turn.
  public static byte[] genCroptyKey(byte[] realKey, String id)
  {
    // Stays null unless realKey is exactly 24 bytes and id encodes to 8 to 20 bytes; id itself
    // must be non-null.
    byte[] secByte = null;
    if (realKey != null)
    {
      byte[] temp = new byte[24];
      byte[] idbyte = id.getBytes();
      int length1 = realKey.length;
      int length2 = idbyte.length;
      if ((length1 == 24) && (length2 >= 8)) {
        if (length2 <= 20) {
          for (int i = 0; i < length2; i++)
            temp[i] = idbyte[i];
          int j = 1;
          // mul counts the bytes of temp still unfilled. With a 10-byte id: copy to 10..19 (mul
          // 14), then the first 4 id bytes to 20..23 (mul 4), after which mul drops below zero.
          for (int mul = length1 - length2; 0 < mul;
              mul -= length2)
          {
            if (mul > length2)
            {
              for (int k = 0; k < length2; k++)
                temp[length2 * j + k] = idbyte[k];
              j++;
            }
            else
            {
              for (int k = 0; k < mul; k++)
                temp[length2 * j + k] = idbyte[k];
            }
          }
          secByte = new byte[24];

          for (int i = 0; i < length1; i++)
          {
            // Index 0 uses AND, 1 uses OR, 2 uses XOR, and the cycle repeats every three bytes.
            switch ((i + 1) % 3) {
            case 1:
              secByte[i] = (byte)(realKey[i] & temp[i]);
              break;
            case 2:
              secByte[i] = (byte)(realKey[i] | temp[i]);
              break;
            case 0:
              secByte[i] = (byte)(realKey[i] ^ temp[i]);
            }
          }
        }
      }
    }
    return secByte;
  }
}
