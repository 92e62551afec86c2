/*
 * Result callback that receives either a typed success response or an SDKError.
 */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
    void onSuccessful(int type, Response result);

    void onErrorResponse(SDKError error);
}
