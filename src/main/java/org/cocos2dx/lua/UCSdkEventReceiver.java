/*
 * Receives UC SDK events through @Subscribe methods and logs them. It forwards payment results to
 * the component that SdkManager.getPayComponent() returns, which must be a UCPayComponent or the
 * cast throws.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.netease.game.sdk.SdkManager;

public class UCSdkEventReceiver extends SDKEventReceiver {

    @Subscribe(event = 1)
    private void onInitSucc() {
        Log.d(this.getClass().getName(), "init success");
    }


    @Subscribe(event = 2)
    private void onInitFailed(String data) {
        Log.d(this.getClass().getName(), "init fail");
    }


    @Subscribe(event = 15)
    private void onExit(String data) {
        Log.d(this.getClass().getName(), data);
        // Finishes the activity from SdkManager.getContext() and then ends the process with status
        // 0.
        SdkManager.getContext().finish();
        System.exit(0);
    }


    @Subscribe(event = 16)
    private void onExitCanceled(String data) {
        Log.d(this.getClass().getName(), data);
    }


    @Subscribe(event = 7)
    private void onPaySucc(Bundle data) {
        data.getString("response");
        data.putString("result", "00");
        Log.i(this.getClass().getName(), "pay succ" + data);
        ((UCPayComponent) SdkManager.getPayComponent()).paySuccess();
    }

    @Subscribe(event = 8)
    private void onPayFail(String data) {
        // The SDK's failure string becomes the error message passed to payFail.
        Log.i(this.getClass().getName(), "pay exit");
        ((UCPayComponent) SdkManager.getPayComponent()).payFail(data);
    }
}
