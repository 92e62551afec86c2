/*
 * Channel component that starts the UC game SDK and answers platform queries from Lua. init()
 * registers the event receiver, reads the game id from GAMEID manifest meta-data, fixes the
 * orientation to landscape and initializes the SDK. The query handlers fill in the given JSON
 * object and send it back through PSJNIHelper.callLuaFunction.
 */
package org.cocos2dx.lua;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.netease.game.sdk.SdkManager;
import com.netease.game.sdk.SimpleChannelComponent;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UCChannelComponent extends SimpleChannelComponent {
    @Override
    public void init() {
        // Registered before initSdk is called, so the receiver is already in place when the SDK
        // starts.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new UCSdkEventReceiver());
        // Stays 0 if the package lookup throws NameNotFoundException.
        int gameId = 0;

        try {
            ApplicationInfo appInfo = SdkManager.getContext().getPackageManager().getApplicationInfo(SdkManager.getContext().getPackageName(), PackageManager.GET_META_DATA);
            gameId = appInfo.metaData.getInt("GAMEID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        GameParamInfo gameParams = new GameParamInfo();
        gameParams.setGameId(gameId);
        gameParams.setOrientation(UCOrientation.LANDSCAPE);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParams);

        try {
            UCGameSdk.defaultSdk().initSdk(SdkManager.getContext(), sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void availablePlatforms(JSONObject jsonObject) {
        try {
            // The value is the two-character string "{}", not a nested JSON object.
            jsonObject.putOpt("availablePlatforms", "{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PSJNIHelper.callLuaFunction(jsonObject);
    }

    @Override
    public void isThirdchannel(JSONObject jsonObject) {

        try {
            // The answer is always false, whatever the request holds.
            jsonObject.putOpt("result", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PSJNIHelper.callLuaFunction(jsonObject);
    }


    @Override
    public void onExit(JSONObject jsonObject) {
        try {
            // Nothing is sent back to Lua from here. An AliLackActivityException or
            // AliNotInitException is only printed.
            UCGameSdk.defaultSdk().exit(SdkManager.getContext(),null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }
}
