/*
 * Samples the main thread's stack about every 1.5 seconds on its own thread and keeps the newest
 * samples in a bounded list. A local broadcast carrying a block's start and finish times is
 * matched against those samples. If a sample taken inside that window names the SDK's own package,
 * it is logged with the top activity and the block duration. The constructor registers the
 * receiver, run() does the sampling once the thread is started, and stopTrace() ends the loop and
 * unregisters the receiver.
 */
package cn.uc.paysdk.log.blockcanary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.log.Logger;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class StackInfoCatcher extends Thread{
    /**
     * Cap on kept samples. run() adds first and then drops one from the head when the size is over
     * 64, so the list briefly reaches 65 and then settles back to 64.
     */
    private static final int SIZE = 64;
    private Context mContext;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Volatile so that a write from stopTrace on another thread is seen by the sampling loop.
     */
    private volatile boolean stop = false;
    /**
     * Time of the last sample, read and written only by the sampling thread.
     */
    private long mLastTime = 0;
    /**
     * A copy-on-write list lets the receiver iterate while run() adds and removes, without
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<StackTraceInfo> mList = new CopyOnWriteArrayList<StackTraceInfo>();

    public StackInfoCatcher(Context context){
        mContext = context;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Missing extras default to 0. With both at zero, only a sample stamped at
                    // time 0 could match, so nothing is logged.
                    long finishTime = intent.getLongExtra("block_finish_time", 0);
                    long happenTime = intent.getLongExtra("block_happen_time", 0);
                    StackTraceInfo info = getInfoByTime(finishTime, happenTime);
                    // Only samples whose text contains the SDK's package name are reported, so
                    // blocks with no SDK frames are ignored.
                    if(info != null && !TextUtils.isEmpty(info.mLog)&&info.mLog.contains("cn.uc.paysdk")){
                        // The duration is finish time minus happen time, e.g. 5300 - 2000 = 3300
                        // ms.
                        Logger.b(PackageUtil.getTopActivity(mContext), finishTime - happenTime, info.mLog,true,CommonVars.GAME_ID);
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        };
        localBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("com.ninegame.apmsdk.log.blockcanary"));
    }

    /**
     * Returns the first sample, oldest first, whose time lies in [startTime, endTime] inclusive.
     * Returns null if none matches, which includes the case where startTime is greater than
     * endTime.
     */
    private StackTraceInfo getInfoByTime(long endTime, long startTime){
        synchronized (this){
            StackTraceInfo info = null;
            Iterator<StackTraceInfo> iterator = mList.iterator();
            while(iterator.hasNext()){
                info = iterator.next();
                if(info.mTime >= startTime && info.mTime <= endTime){
                    return info;
                }
            }
            return null;
        }
    }

    /**
     * Joins the frames as "<br>at frame" for each element, so a null or empty array yields "".
     */
    private String stackTraceToString(StackTraceElement[] stackTraceElements) {
        StringBuilder sb = new StringBuilder();
        if(stackTraceElements!=null && stackTraceElements.length>0){
            for (int i=0;i<stackTraceElements.length;i++){
                sb.append("<br>");
                sb.append("at ");
                sb.append(stackTraceElements[i].toString());
            }
        }
        return sb.toString();
    }

    @Override
    public void run() {
        super.run();
        while (!stop){
            try {
                // Samples only when more than 1500 ms have passed since the last sample. Because
                // mLastTime starts at 0, the first pass samples at once.
                if(System.currentTimeMillis() - mLastTime > 1500){
                    mLastTime = System.currentTimeMillis();
                    StackTraceInfo info = new StackTraceInfo();
                    info.mTime = mLastTime;
                    info.mLog = stackTraceToString(Looper.getMainLooper().getThread().getStackTrace());
                    mList.add(info);
                }
                // Removes the head, which is the oldest sample, at most once per pass.
                if(mList.size()>SIZE){
                    mList.remove(0);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public void stopTrace(){
        try {
            // The flag is set before unregistering, so the loop exits at its next check even if
            // unregistering throws.
            stop = true;
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
