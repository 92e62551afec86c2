/*
 * A long-running started service that takes commands as intent extras and hands them to one
 * process-wide PushServiceImp worker. onCreate registers a screen-on receiver and builds the
 * worker once. onStartCommand reads the action extra and chooses one of three commands: a timed
 * check, registering an app item, or unregistering a package; a null intent counts as a timed
 * check. onDestroy unregisters the receiver and sends itself a trigger intent so the service
 * starts again.
 */
package com.netease.pushcenter.host.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.common.push.Log.AppLog;
import com.common.push.util.Tools;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.document.AppItem;

public class PushService extends Service {

    /**
     * Action set on every intent that starts this service, both here and in the receivers; with
     * setPackage, only this app's own service can match it.
     */
    public static final String SERVICE_ACTION = "com.netease.tech.pushcenter.ACTION_BOOT";

    /**
     * Extra key whose string value picks the command: trigger, schedule_start or unregister.
     */
    public static final String INTENT_EXTRA_ACTION = "com.netease.tech.pushcenter.action";
    /**
     * Broadcast action used to deliver fetched messages to a registered app's package.
     */
    public static final String INTENT_ACTION_RECEIVER = "com.netease.tech.pushcenter.intent.RECEIVER";


    public static final String PARAM_TRIGGER = "trigger";
    public static final String PARAM_SCHEDULE_START = "schedule_start";
    public static final String PARAM_APPITME = "appitem";
    public static final String PARAM_CREATE_NEW_ONE = "create_new_one";
    public static final String PARAM_UNREGISTER = "unregister";
    public static final String PARAM_PACKAGE_NAME = "package_name";

    public static final String PARAM_MSGS = "pushmessages";
    public static final String PARAM_DESTROY = "destroy";

    /**
     * Static, so the worker, with its session and in-flight requests, outlives a single service
     * instance and is built once per process.
     */
    static PushServiceImp mWorker;
    ScreenOnReceiver screenOnReceiver = null;


    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.error("push_log", "onCreate");
        AppContext.getInstance().setContext(this);
        // Screen-on broadcasts reach only receivers registered at runtime, so this one lives as
        // long as the service and is unregistered in onDestroy.
        screenOnReceiver = new ScreenOnReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnReceiver, intentFilter);
        synchronized (this) {
            if (mWorker == null) {
                AppLog.error("push_log", "onCreate mWorker=null");
                mWorker = new PushServiceImp(getApplicationContext());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        AppLog.error("push_log", "onStart" + startId + " intent=" + intent);
        AppContext.getInstance().setContext(this);
        if (mWorker != null) {
            if (intent != null) {
                String param = intent.getStringExtra(INTENT_EXTRA_ACTION);
                if (PushService.PARAM_TRIGGER.equals(param)) {
                    mWorker.onTimeUp(this);
                } else if (PushService.PARAM_SCHEDULE_START.equals(param)) {
                    // An empty item only logs through idle. A JSON item is parsed and added to the
                    // session, the five-minute alarm is set again, and polling starts.
                    String item = intent.getStringExtra(PARAM_APPITME);
                    if (Tools.isEmpty(item)) {
                        mWorker.idle();
                    } else {
                        AppLog.debug("push_log", "Start with id");
                        AppItem appItem = new AppItem();
                        if (appItem.formJson(item)) {
                            mWorker.addTask(appItem);
                            mWorker.scheduleCheck(this);
                            mWorker.start();
                        } else {
                            AppLog.error("push_log", "AppItem is invalid..");
                        }
                    }
                } else if (PushService.PARAM_UNREGISTER.equals(param)) {
                    String packageName = intent.getStringExtra(PARAM_PACKAGE_NAME);
                    // Removing the last package also clears the push id inside removeTask, so the
                    // following start does not poll.
                    mWorker.removeTask(packageName);
                    mWorker.start();
                }
            } else {
                // The system delivers a null intent when it restarts a sticky service; it is
                // handled like an alarm trigger.
                mWorker.onTimeUp(this);
            }
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("push_log", "onDestroy");
        if (screenOnReceiver != null) {
            try {
                unregisterReceiver(screenOnReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sends a trigger intent to this same service right after destruction so it starts again;
        // any failure to start is ignored.
        Intent intent = new Intent();
        intent.setAction(PushService.SERVICE_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(PushService.INTENT_EXTRA_ACTION, PushService.PARAM_TRIGGER);
        try {
            startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
