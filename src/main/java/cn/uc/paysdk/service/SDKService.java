/*
 * Unbound background service that forwards its start and stop to whatever dispatcher DexLoader
 * holds for each command.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;

/**
 * SDK后台服务, 启动和停止时通知插件
 */
public class SDKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dispatch(Commands.StartService);
    }

    @Override
    public void onDestroy() {
        // Stop is dispatched before super.onDestroy, while the service is still alive.
        dispatch(Commands.StopService);
        super.onDestroy();
    }

    private void dispatch(Commands cmd) {
        IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(cmd);
        if (dispatcher != null) {
            // Data, activity and listener are passed as null, and the call is skipped when no
            // dispatcher is found.
            dispatcher.invoke(cmd, null, null, null);
        }
    }
}
