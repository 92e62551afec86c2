/*
 * A checked exception raised when Base64 text cannot be decoded.
 */
package cn.uc.paysdk.common.security;

public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
