/*
 * Hooks notification handling to set the inherited forceShowMsgOnFront flag to true on every
 * incoming message before the superclass processes it.
 */
package com.netease.game.receiver;

import android.content.Context;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class GamePushClientReceiver extends PushClientReceiver {
	@Override
	public void onReceiveNotifyMessage(Context context, NotifyMessage msg) {
		forceShowMsgOnFront = true;
		super.onReceiveNotifyMessage(context, msg);
	}
}
