/*
 * Checked exception with a numeric code; the message-only constructor sets the code to 0.
 */
package cn.uc.paysdk.face.commons;

public class SDKError extends Exception {
    private final int mCode;

    public SDKError(String message) {
        this(message, 0);
    }

    public SDKError(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
