/*
 * Keeps the SDK's process-wide state in one eager instance. init checks the Configuration, copies
 * its settings into fields, derives the server and KVC urls and registers the activity watcher,
 * and only then starts the fetches. Other classes read that state through the getters; before
 * init, the string, client and application getters return null. The watcher keeps the resumed
 * activity through a weak reference and, while showFloatingMenu is set, shows a FloatingFrame over
 * that activity from resume until pause.
 */
package com.netease.caipiao.dcsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.caipiao.dcsdk.circle.request.PageListRequest;
import com.netease.caipiao.dcsdk.circle.ui.FloatingFrame;
import com.netease.caipiao.dcsdk.log.Logger;
import com.netease.caipiao.dcsdk.request.KvcFetcher;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/**
 * The data-collection SDK's facade: {@code Sprite.getInstance().init(configuration)} starts it, fetches
 * the KVC data descriptions and, as configured, the page list and the floating menu.
 */
public class Sprite {
    private static final Sprite INSTANCE = new Sprite();
    /** The server when the configuration names no domain of its own. */
    private static final String DEFAULT_SERVER_URL = "https://stats.example";

    private Application applicationContext;
    /**
     * Starts as an empty reference rather than null, so a caller can call get() before init and
     * receive null.
     */
    private WeakReference<Context> resContext = new WeakReference<Context>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    /**
     * Non-null only between a resume and the next pause, and only while showFloatingMenu is set.
     */
    private FloatingFrame floatingFrame;
    private OkHttpClient okHttpClient;
    private String appKey;
    private String deviceId;
    private String version;
    private String sessionId;
    private String serverUrl;
    private String kvcGetUrl;
    private boolean showFloatingMenu;
    /**
     * Copy-on-write, so one thread can iterate getPageNames while another adds names without a
     * ConcurrentModificationException.
     */
    private final List<String> pageNames = new CopyOnWriteArrayList<>();
    private final ActivityWatcher activityWatcher = new ActivityWatcher();
    /**
     * Volatile, so a value written through a setter on one thread is seen by reads on other
     * threads.
     */
    private volatile boolean enableCircle;
    private volatile boolean enablePageConfig;
    private volatile int snapshotMode;

    public static Sprite getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK; false, and nothing started, when the configuration is not valid. */
    public boolean init(Configuration configuration) {
        // Returns before any field is touched, so an invalid configuration leaves the state from
        // an earlier init in place.
        if (configuration == null || !configuration.isValid()) {
            Log.w("Sprite", "Invalid configuration: the SDK is not started");
            return false;
        }
        applicationContext = (Application) configuration.getContext().getApplicationContext();
        resContext = new WeakReference<Context>(applicationContext);
        appKey = configuration.getAppKey();
        deviceId = configuration.getDeviceId();
        try {
            version = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // Each successful init gets a new random session id.
        sessionId = UUID.randomUUID().toString();
        String domain = configuration.getCustomDomainName();
        serverUrl = TextUtils.isEmpty(domain) ? DEFAULT_SERVER_URL : (configuration.isUseHTTPS() ? "https://" : "http://") + domain;
        // A custom KVC url is used as given; otherwise the path /kvc/get is appended to serverUrl.
        kvcGetUrl = TextUtils.isEmpty(configuration.getCustomKvcGetUrl()) ? serverUrl + "/kvc/get" : configuration.getCustomKvcGetUrl();
        okHttpClient = new OkHttpClient();
        Logger.setDebugSwitchOn(configuration.isDebugMode());
        snapshotMode = configuration.getSnapshotMode();
        enableCircle = configuration.isUseCircle();
        showFloatingMenu = configuration.isShowFloatingMenu();
        pageNames.clear();
        // Unregistering first stops a repeated init from registering the same watcher twice, which
        // would build two frames on every resume.
        applicationContext.unregisterActivityLifecycleCallbacks(activityWatcher);
        applicationContext.registerActivityLifecycleCallbacks(activityWatcher);

        // Called only after every field is set, so anything it reads through the getters sees this
        // configuration.
        KvcFetcher.startFetch();
        if (configuration.isEnablePageConfig()) {
            PageListRequest.requestPages(false);
        }
        return true;
    }

    /** Keeps the resumed activity, and shows the floating menu over it when configured. */
    private class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Pause does not clear this reference, so getCurrentActivity can still return a paused
            // activity until another one resumes or it is collected.
            currentActivity = new WeakReference<Activity>(activity);
            if (showFloatingMenu) {
                // A new frame is built on every resume because each frame is tied to the activity
                // it was built for.
                floatingFrame = new FloatingFrame(activity);
                floatingFrame.show();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (floatingFrame != null) {
                floatingFrame.hide();
                // Dropping the reference lets the paused activity's frame be collected; the null
                // check covers the case where showFloatingMenu is off.
                floatingFrame = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public Application getApplicationContext() {
        return applicationContext;
    }

    /** The context that holds the SDK's resources. */
    public WeakReference<Context> getResContext() {
        return resContext;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The server's base url: the configured domain (over https when asked), else the default. */
    public String getServerUrl() {
        return serverUrl;
    }

    public String getKvcGetUrl() {
        return kvcGetUrl;
    }

    /**
     * Returns the live list, so callers see later changes and their own edits change the SDK's
     * list.
     */
    public List<String> getPageNames() {
        return pageNames;
    }

    public void setPageNames(List<String> names) {
        // Clearing and adding are two separate steps, so a reader on another thread can briefly
        // see an empty list; null names leave the list empty.
        pageNames.clear();
        if (names != null) {
            pageNames.addAll(names);
        }
    }

    public void addPageName(String name) {
        // Duplicates are detected with equals, so each name is kept only once.
        if (!pageNames.contains(name)) {
            pageNames.add(name);
        }
    }

    public void setEnableCircle(boolean enableCircle) {
        this.enableCircle = enableCircle;
    }

    public void setEnablePageConfig(boolean enablePageConfig) {
        this.enablePageConfig = enablePageConfig;
    }

    public void setSnapshotMode(int snapshotMode) {
        this.snapshotMode = snapshotMode;
    }
}
