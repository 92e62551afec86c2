/*
 * Starts a UC SDK payment from a Lua request and keeps the order details in fields. The later
 * success or failure call from UCSdkEventReceiver reads these fields and reports them through the
 * SdkCommonPayComponent callbacks.
 */
package org.cocos2dx.lua;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import com.common.lib.R;
import com.netease.game.sdk.SdkCommonPayComponent;
import com.netease.game.sdk.SdkManager;

import org.json.JSONObject;

public class UCPayComponent extends SdkCommonPayComponent {
    private static final String TAG = UCPayComponent.class.getName();
    /**
     * These fields hold only the most recent onPay request. A second payment started before the
     * first reports back overwrites them.
     */
    private String payVerifyCallback = "";
    private String orderId = "";
    private String sdkOrderId = "";
    private int productId = 0;

    public void paySuccess() {
        // productId is sent as a string, and it is "0" when the request had no usable productId.
        onPaySuccess(sdkOrderId, orderId, productId + "", payVerifyCallback);
    }

    public void payFail(String errMsg) {
        // Failure is reported with the fixed code "-1" and the message received from the SDK.
        onPayFail(sdkOrderId, orderId, productId + "", errMsg, "-1", payVerifyCallback);
    }

    @Override
    public void onPay(JSONObject jsonObject) {
        String productName = jsonObject.optString("productName");
        String price = jsonObject.optString("rmbPrice"); //支付金额
        orderId = jsonObject.optString("orderId");
        productId = jsonObject.optInt("productId");
        payVerifyCallback = jsonObject.optString("listener");
        sdkOrderId = jsonObject.optString("sdkOrderId");

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", SdkManager.getContext().getString(R.string.app_name));//应用名称
        sdkParams.put("product_name", productName);//商品名
        sdkParams.put("order_amount", price);//金额
        sdkParams.put("attach_info", productId + "");
        sdkParams.put("cp_order_id", orderId);//用于保存游戏平台的订单号

        try {
            UCGameSdk.defaultSdk().pay(SdkManager.getContext(), sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }
}
