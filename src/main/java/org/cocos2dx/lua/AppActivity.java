/*
 * Starts the game's activity. After the engine's onCreate it runs the common app setup, local push
 * and the SDK with this build's channel, login and pay components; it then forwards each lifecycle
 * call and every activity result to SdkManager.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.netease.game.common.activities.GameActivity;
import com.netease.game.common.document.LTRepository;
import com.netease.game.push.LocalPushManager;
import com.netease.game.sdk.SdkCommonLoginComponent;
import com.netease.game.sdk.SdkManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App setup and local push come before the SDK, which gets the channel name read from
        // LTRepository.
        GameActivity.initApp(this);
        LocalPushManager.init(this);
        SdkManager.initSdk(this, new UCChannelComponent(), new SdkCommonLoginComponent(),
                new UCPayComponent(), LTRepository.getChannel());
    }

    @Override
    protected void onResume() {
        // Each override runs the engine's own step first and only then SdkManager's.
        super.onResume();
        SdkManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.onActivityResult(requestCode, resultCode, data);
    }
}
