/*
 * Plugin entry point: register passes the context, version, listener and a shared
 * command-to-dispatcher map, and invoke runs one command with optional data, activity and
 * callback.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import java.util.Map;

/**
 * 插件模块的入口, 由 DexLoader 通过入口类的静态 getInstance() 取得
 */
public interface IDispatcher {
    void invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener);

    void register(Context context, String version, SdkListener listener, Map<Commands, IDispatcher> dispatchers);
}
