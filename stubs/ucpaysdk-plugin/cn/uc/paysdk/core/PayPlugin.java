package cn.uc.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.Map;

/**
 * Stand-in for UC's pay plug-in, the jar that DexLoader loads from assets/UCPaySDK/jars (UC's
 * billing service is not rebuilt here). The build compiles this folder into core.jar; it is not
 * part of the app's own classes. It logs each command under the tag "PayPlugin" and answers at
 * once: CheckAndDownload with no upgrade (type 0), InitSdk with success, Pay and JsPay unpaid
 * (an error naming the order) unless a test's own call to {@link #setPaid} said paid; on
 * ActivityCallback it takes over the SDKActivity and logs each event the activity forwards.
 */
public class PayPlugin implements IDispatcher {
    private static final String TAG = "PayPlugin";
    private static PayPlugin sInstance;

    private boolean mPaid;

    public static synchronized PayPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new PayPlugin();
        }
        return sInstance;
    }

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    @Override
    public void register(Context context, String version, SdkListener listener, Map<Commands, IDispatcher> dispatchers) {
        Log.i(TAG, "register " + version + " " + dispatchers.size() + " commands");
    }

    @Override
    public void invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener) {
        Log.i(TAG, "invoke " + cmd);
        switch (cmd) {
            case CheckAndDownload:
            case InitSdk:
                listener.onSuccessful(0, new Response());
                break;
            case Pay:
            case JsPay:
                if (mPaid) {
                    listener.onSuccessful(0, new Response());
                } else {
                    listener.onErrorResponse(new SDKError("not paid: " + data.getString("product_name") + " "
                            + data.getString("order_amount")));
                }
                break;
            case ActivityCallback:
                ((IActivityControl) activity).setListener(new CallbackListener<Boolean, Bundle>() {
                    @Override
                    public Boolean callback(int type, Bundle bundle) {
                        Log.i(TAG, "activity event " + type + (bundle == null ? "" : " " + bundle.getString("result")));
                        return true;
                    }
                });
                break;
            default:
                break;
        }
    }
}
