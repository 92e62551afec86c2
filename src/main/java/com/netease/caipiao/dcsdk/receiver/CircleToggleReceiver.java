package com.netease.caipiao.dcsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.caipiao.dcsdk.Sprite;
import com.netease.caipiao.dcsdk.circle.ui.FloatingFrame;

/**
 * Handles the toggle notifications: "from" 2 turns the KVC circle on (FloatingFrame mode 6), or
 * off (7) when it is on; "from" 1 does the same for the view circle (12, 13).
 */
public class CircleToggleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int on = intent.getIntExtra("from", 0) == 2 ? 6 : 12;
        boolean enable = FloatingFrame.mode != on && FloatingFrame.mode != on - 1;
        FloatingFrame.mode = enable ? on : on + 1;
        Sprite.getInstance().setEnableCircle(enable);
    }
}
