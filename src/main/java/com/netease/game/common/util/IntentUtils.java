/*
 * Holds the broadcast action names and notification ids shared across the app, plus helpers that
 * build photo-pick and camera intents, play the default notification sound and post notifications.
 * Most action strings stay null until initAction is called with the app package, which rebuilds
 * each one as the package plus a fixed suffix, so it must run before any of them is registered or
 * sent. Both notification helpers wrap the caller's intent in a PendingIntent whose request code
 * is the notification id, so posting again with the same id replaces both the visible notification
 * and its pending extras. The private helpers at the end find the position of a digit in a string.
 */
package com.netease.game.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class IntentUtils {
	/**
	 * Sits well above the fixed ids 1 to 10 declared below, so any id from 1000 upward cannot
	 * clash with them.
	 */
	public static final int NOTIFICATION_ID_PUSH_MSG_MIN = 1000;
	/**
	 * Fixed ids passed as notificatonID to generateNotification; posting with an id already shown
	 * replaces that notification instead of adding a second one.
	 */
	public static final int NOTIFICATION_ID_SYSTEM_NOTICE = 1;
	public static final int NOTIFICATION_ID_AWARD_NOTICE = 2;
	public static final int NOTIFICATION_ID_BUYING_ALARM = 3;
	public static final int NOTIFICATION_ID_PUSH_MESSAGE = 4;
	public static final int NOTIFICATION_ID_AWAKE_NOTICE = 5;
	public static final int NOTIFICATION_ID_UPDATE = 10;
	/**
	 * Final and never touched by initAction, so its value does not depend on the package passed
	 * there.
	 */
	public static final String INTENT_ACTION_CIRCLE_AVATAR_CHANGED = "com.netease.caipiao.intent.action.AVATAR_CHANGED_CIRCLE";

	/**
	 * Null until initAction runs; a filter or broadcast built from one of these before that call
	 * carries a null action.
	 */
	public static String INTENT_ACTION_EXIT;
	/**
	 * The literal default differs from what initAction assigns (suffix
	 * ".intent.action.LOGGED_IN"), so sender and receiver only agree if both read the field after
	 * initAction has run.
	 */
	public static String INTENT_ACTION_LOGGED_IN = "com.netease.caipiao.intent.action.INTENT_ACTION_LOGGED_IN";
	public static String INTENT_ACTION_LOGGED_OUT;
	public static String INTENT_ACTION_GETUSERINFO;
	public static String INTENT_ACTION_EXTERNAL_LAUNCH;
	public static String INTENT_ACTION_START_PROGRESS_BAR;
	public static String INTENT_ACTION_END_PROGRESS_BAR;
	public static String INTENT_ACTION_JUMP_TO_LOGIN_PAGE;

	public static String INTENT_ACTION_SHOW_JCZQ_SCORE_SETTING;
	public static String INTENT_ACTION_REFRESH_LIST;
	public static String INTENT_ACTION_REFRESH_ACCOUNT;

	public static String INTENT_ACTION_VIEW_NOTICE;
	public static String INTENT_COUPON_EXCHANGE_SUCCESS; // 红包兑换成功

	public static String INTENT_ACTION_CLOSE_SPOT;
	public static String INTENT_ACTION_PAY_SUCCESS; // 投注成功
	public static String INTENT_ACTION_PAY_SUCCESS_WEIXIN;
	
	public static String INTENT_ACTION_CLOSE_PAYUNITED;
	public static String INTENT_COUPON_ACTIVITY_BUY_SUCCESS; // 红包活动购买成功

	public static String INTENT_ACTION_MISS_BET;

	// 订单更新.
	public static String INTENT_ACTION_ORDER_STATUS_CHANGED;
	// 创建昵称成功
	public static String INTENT_ACTION_CREATE_NICKNAME_OK;

	// 刷新帐户下的合买方案.
	public static String INTENT_ACTION_REFRESH_GROUP_LIST;

	public static String INTENT_ACTION_NEW_USER;
	public static String INTENT_ACTION_NOT_NEW_USER;
	public static String INTENT_ACTION_NOT_BOND_PHONE; // 新用户如果没绑定手机，
														// 则提示去绑定

	public static String INTENT_ACTION_ORDER_DELETE_SUCCESS; // 删除订单成功
	public static String INTENT_ACTION_RECHARGE_SUCCESS; // 提示充值成功
	public static String INTENT_ACTION_THIRD_LOGIN_SUCCESS; // 第三方注册登录成功

	public static String INTENT_ACTION_TAKE_LUCKCOUPON_SUCCESS; // 抽抽成功 ，需要提示
			
	public static String INTENT_ACTION_CHANGE_PASSWORD; // 修改密码
	public static String INTENT_ACTION_GET_NEW_FEEDBACK; // 收到反馈
	public static String INTENT_ACTION_REFRESH_TAB_AWARD_LIST;// 刷新开奖列表页
	public static String INTENT_ACTION_REFRESH_TAB_ORDER_LIST;// 刷新订单列表页
	public static String INTENT_ACTION_REFRESH_TAB_GROUP_BUY;// 刷新合买页
	public static String INTENT_ACTION_REFRESH_TAB_HALL;// 刷新大厅
	public static String INTENT_ACTION_REFRESH_TAB_DISCOVER;// 刷新发现页
	public static String INTENT_ACTION_DYNAMIC_GAMES;// 刷新动态游戏入口
	public static String INTENT_ACTION_VALIDATE_NEW_PHONE;

	public static String INTENT_ACTION_MATCHES_CHANGED; // 赛事状态改变
	public static String INTENT_ACTION_LIVE_SCORE_CHANGED; // 比赛直播更新

	public static String INTENT_ACTION_WEIBO_SHARE_RESULT; // 新浪微博分享结果
	public static String INTENT_ACTION_WEIXIN_SHARE_RESULT; // 微信分享结果
	public static String INTENT_ACTION_YIXIN_SHARE_RESULT; // 易信分享结果

	public static String INTENT_ACTION_LUCKYSQUARE_CHANGED;

	public static String INTENT_ACTIVITY_STATE_CHANGED;
	public static String INTENT_ACTIVITY_ENTRY_CLICKED;
	public static String INTENT_JIAJIANG_PROMPT_SHOW;
	public static String INTENT_COUPON_OUT_OF_DATE;// 抵用券和免费券过期通知

	public static String INTENT_GROUPBUY_SWITCH_GAMEEN;
	public static String INTENT_ACTION_INSTALL_APP;
	public static String INTENT_SET_AWARD_PUSH;
	public static String INTENT_ACTION_WORLDCUP_LUCK_SWITCH;

	public static String INTENT_ACTION_CLOSE_BETTING; //关闭投注页面
	public static String INTENT_ACTION_CLOSE_BALANCE; //关闭支付页面
	public static String INTENT_PAY_SUCCESS_GUIDE; //支付成功的跳转指引
	public static String INTENT_HAS_NEW_ACTIVITY; //有新活动
	
	public static String INTENT_QQ_WAP_LOGIN;//qq wap登录
	public static String INTENT_WX_CLIENT_LOGIN;
	
	public static String INTENT_PHONE_STATE;
	
	public static String INTENT_QQ_LOGIN;
	public static String INTENT_WX_LOGIN;
	
	/**
	 * Example: appPackage "com.example.app" makes INTENT_ACTION_EXIT
	 * "com.example.app.intent.action.EXIT". Calling it again with another package overwrites every
	 * field it sets.
	 */
	public static void initAction(String appPackage) {
		INTENT_ACTION_EXIT = appPackage + ".intent.action.EXIT";
		INTENT_ACTION_LOGGED_IN = appPackage + ".intent.action.LOGGED_IN";
		INTENT_ACTION_LOGGED_OUT = appPackage + ".intent.action.LOGGED_OUT";
		INTENT_ACTION_GETUSERINFO = appPackage + ".intent.action.GET_USERINFO";
		INTENT_ACTION_EXTERNAL_LAUNCH = appPackage + ".intent.action.EXTERNAL_LAUNCH";
		INTENT_ACTION_START_PROGRESS_BAR = appPackage + ".intent.action.START_PROGRESS_BAR";
		INTENT_ACTION_END_PROGRESS_BAR = appPackage + ".intent.action.END_PROGRESS_BAR";
		// Several suffixes differ from their field names (here JUMP_TO_PAGE, later BOND_PHONE,
		// DISCOVER, WX_QQ_LOGIN), so receivers should compare against the fields, not a literal
		// rebuilt from the name.
		INTENT_ACTION_JUMP_TO_LOGIN_PAGE = appPackage + ".intent.action.JUMP_TO_PAGE";
		INTENT_ACTION_SHOW_JCZQ_SCORE_SETTING = appPackage + ".intent.action.SHOW_JCZQ_SCORE_SETTING";
		INTENT_ACTION_REFRESH_LIST = appPackage + ".intent.action.REFRESH_LIST";
		INTENT_ACTION_REFRESH_ACCOUNT = appPackage + ".intent.action.REFRESH_ACCOUNT";
		INTENT_ACTION_VIEW_NOTICE = appPackage + ".intent.action.VIEW_NOTICE";
		// These two use ".intent." without ".action", unlike the rest.
		INTENT_COUPON_EXCHANGE_SUCCESS = appPackage + ".intent.COUPON_EXCHANGE_SUCCESS";
		INTENT_COUPON_ACTIVITY_BUY_SUCCESS = appPackage + ".intent.COUPON_ACTIVITY_BUY_SUCCESS";
		INTENT_ACTION_CLOSE_SPOT = appPackage + ".intent.action.CLOSE_SPOT";
		INTENT_ACTION_PAY_SUCCESS = appPackage + ".intent.action.PAY_SUCCESS";
		INTENT_ACTION_PAY_SUCCESS_WEIXIN = appPackage + ".intent.action.PAY_SUCCESS_WEIXIN";
		INTENT_ACTION_CLOSE_PAYUNITED = appPackage + ".intent.action.CLOSE_PAYUNITED";	
		INTENT_ACTION_MISS_BET = appPackage + ".intent.action.MISS_BET";

		// 订单更新.
		INTENT_ACTION_ORDER_STATUS_CHANGED = appPackage + ".intent.action.ORDER_STATUS_CHANGED";
		// 创建昵称成功
		INTENT_ACTION_CREATE_NICKNAME_OK = appPackage + ".intent.action.CTREATE_NICKNAME_OK";

		// 刷新合买方案.
		INTENT_ACTION_REFRESH_GROUP_LIST = appPackage + ".intent.action.REFRESH_GROUP_LIST";
		INTENT_ACTION_NEW_USER = appPackage + ".intent.action.NEW_USER";
		INTENT_ACTION_NOT_BOND_PHONE = appPackage + ".intent.action.BOND_PHONE";
		// 删除订单
		INTENT_ACTION_ORDER_DELETE_SUCCESS = appPackage + ".intent.action.ORDER_DELETE_SUCCESS";
		// 支付宝充值成功
		INTENT_ACTION_RECHARGE_SUCCESS = appPackage + ".intent.action.RECHARGE_ALIPAY_SUCCESS";
		// 第三方注册、登录
		INTENT_ACTION_THIRD_LOGIN_SUCCESS = appPackage + ".intent.action.THIRD_LOGIN_SUCCESS";

		// 抽抽成功
		INTENT_ACTION_TAKE_LUCKCOUPON_SUCCESS = appPackage
				+ ".intent.action.TAKE_LUCKCOUPON_SUCCESS";
		
		// 修改密码
		INTENT_ACTION_CHANGE_PASSWORD = appPackage + ".intent.action.CHANGE_PASSWORD";
		// 收到反馈
		INTENT_ACTION_GET_NEW_FEEDBACK = appPackage + ".intent.action.GET_NEW_FEEDBACK";
				
		INTENT_ACTION_REFRESH_TAB_HALL = appPackage + ".intent.action.REFRESH_HALL";
		INTENT_ACTION_REFRESH_TAB_GROUP_BUY = appPackage
				+ ".intent.action.REFRESH_GROUP_BUY";
		INTENT_ACTION_REFRESH_TAB_AWARD_LIST = appPackage
				+ ".intent.action.REFRESH_AWARD_LIST";
		INTENT_ACTION_REFRESH_TAB_ORDER_LIST = appPackage
				+ ".intent.action.REFRESH_ORDER_LIST";
		INTENT_ACTION_REFRESH_TAB_DISCOVER = appPackage
				+ ".intent.action.DISCOVER";
		INTENT_ACTION_DYNAMIC_GAMES = appPackage + ".intent.action.DYNAMIC_GAMES";
		INTENT_ACTION_NOT_NEW_USER = appPackage + ".intent.action.NOT_NEW_USER";
		INTENT_ACTION_VALIDATE_NEW_PHONE = appPackage
				+ ".intent.action.VALIDATE_NEW_PHONE";
		INTENT_ACTION_MATCHES_CHANGED = appPackage
				+ ".intent.action.MATCHES_CHANGED";
		// 比赛直播更新广播
		INTENT_ACTION_LIVE_SCORE_CHANGED = appPackage
				+ ".intent.action.LIVE_SCORE_CHANGED";
		// 微博分享结果
		INTENT_ACTION_WEIBO_SHARE_RESULT = appPackage
				+ ".intent.action.WEIBO_SHARE_RESULT";
		// 微信分享结果
		INTENT_ACTION_WEIXIN_SHARE_RESULT = appPackage
				+ ".intent.action.WEIXIN_SHARE_RESULT";
		// 易信分享结果
		INTENT_ACTION_YIXIN_SHARE_RESULT = appPackage
				+ ".intent.action.YIXIN_SHARE_RESULT";

		INTENT_ACTION_LUCKYSQUARE_CHANGED = appPackage
				+ ".intent.action.LUCKYSQUARE_CHANGED";
		INTENT_ACTIVITY_STATE_CHANGED = appPackage
				+ ".intent.action.ACTIVITY_STATE_CHANGED";
		INTENT_ACTIVITY_ENTRY_CLICKED = appPackage
				+ ".intent.action.ACTIVITY_ENTRY_CLICKED";
		INTENT_JIAJIANG_PROMPT_SHOW = appPackage
				+ ".intent.action.JIAJIANG_PROMPT_SHOW";
		INTENT_COUPON_OUT_OF_DATE = appPackage
				+ ".intent.action.COUPON_OUT_OF_DATE";

		INTENT_GROUPBUY_SWITCH_GAMEEN = appPackage
				+ ".intent.action.GROUPBUY_SWITCH_GAMEEN";

		INTENT_ACTION_INSTALL_APP = appPackage
				+ ".intent.action.INSTALL_APP";
		INTENT_SET_AWARD_PUSH = appPackage
				+ ".intent.action.SET_AWARD_PUSH";
		
		INTENT_ACTION_WORLDCUP_LUCK_SWITCH = appPackage
				+ ".intent.action.WORLDCUP_LUCK_SWITCH";
		
		INTENT_ACTION_CLOSE_BETTING = appPackage
				+ ".intent.action.CLOSE_BETTING";
		
		INTENT_ACTION_CLOSE_BALANCE = appPackage
				+ ".intent.action.CLOSE_BALANCE";	
		INTENT_PAY_SUCCESS_GUIDE = appPackage 
				+ ".intent.action.PAY_SUCCESS_GUIDE";
		INTENT_HAS_NEW_ACTIVITY = appPackage 
				+ ".intent.action.HAS_NEW_ACTIVITY";
		INTENT_QQ_WAP_LOGIN = appPackage 
				+ ".intent.action.QQ_WAP_LOGIN";
		
		INTENT_WX_CLIENT_LOGIN = appPackage 
				+ ".intent.action.WX_CLIENT_LOGIN";
		INTENT_PHONE_STATE = appPackage 
				+ ".intent.action.PHONE_STATE";
		
		// These suffixes differ from those of INTENT_QQ_WAP_LOGIN and INTENT_WX_CLIENT_LOGIN, so
		// each of the four is a distinct action.
		INTENT_QQ_LOGIN = appPackage
				+ ".intent.action.WX_QQ_LOGIN";
		INTENT_WX_LOGIN = appPackage
				+ ".intent.action.WX_WX_LOGIN";
	}

	/**
	 * 跳转 相册
	 */
	public static Intent getPickPhotoIntent() {
		// GET_CONTENT limited to images; the crop extras ask a picker that reads them for a 1:1
		// crop scaled to 60x60 and returned as data in the result intent rather than written to a
		// file. Pickers that ignore these extras return the chosen image without cropping.
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.putExtra("crop", "true");
		photoPickerIntent.putExtra("aspectX", 1);
		photoPickerIntent.putExtra("aspectY", 1);
		photoPickerIntent.putExtra("outputX", 60);
		photoPickerIntent.putExtra("outputY", 60);
		photoPickerIntent.putExtra("return-data", true);
		return photoPickerIntent;
	}

	public static Intent getCameraCaptureIntent() {
		// No output location is supplied, so the camera app returns only a small thumbnail in the
		// result's "data" extra.
		return new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// / Notification related.
	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 播放提示音
	 * 
	 * @param context
	 */
	public static void playNotificationSound(Context context) {
		// Every failure is swallowed, so a missing default sound or an audio error never reaches
		// the caller; without a default uri or ringtone nothing plays.
		try {
			Uri uri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri != null) {
				Ringtone rt = RingtoneManager.getRingtone(context, uri);
				if (rt != null) {
					// Plays on the notification stream so it follows the notification volume
					// rather than the ringtone's own default stream.
					rt.setStreamType(AudioManager.STREAM_NOTIFICATION);
					rt.play();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 生成通知.
	 * 
	 * @param context
	 * @param notificatonID
	 *            Notification ID, for Notification update.
	 * @param iconRes
	 * @param tiker
	 * @param contentTitle
	 * @param intent
	 */
	public static void generateNotification(Context context, int notificatonID, int iconRes, String tiker,
			String contentTitle, Intent intent) {

		// Null title and ticker become "" so both the builder and setLatestEventInfo receive
		// non-null text.
		if (null == contentTitle) {
			contentTitle = "";
		}

		if (null == tiker) {
			tiker = "";
		}

		PendingIntent pendingIntent = null;
		// A null intent is replaced with an empty one so PendingIntent.getActivity always receives
		// an intent.
		if (null == intent) {
			intent = new Intent();
		}

		// Using the notification id as request code gives each id its own PendingIntent;
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing matching one, and
		// FLAG_IMMUTABLE keeps the receiver from filling in or altering the intent.
		pendingIntent = PendingIntent.getActivity(context, notificatonID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Sets icon, title, timestamp, tap action and auto-cancel, which removes the
			// notification once tapped; no body text is set here.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(iconRes)
					.setContentTitle(contentTitle).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setAutoCancel(true);
			Notification notification = mBuilder.build();
			// Applied after build, this sets title and tiker as the body text on the finished
			// notification, which is the only place this overload shows tiker.
			notification.setLatestEventInfo(context, contentTitle,tiker, pendingIntent);
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notificatonID, notification);
	}

	/**
	 * 生成通知.
	 * 
	 * @param context
	 * @param notificatonID
	 *            Notification ID, for Notification update.
	 * @param iconRes
	 * @param tiker
	 * @param contentTitle
	 * @param intent
	 * @param isAward
	 *            是否为中奖通知
	 */
	public static void generateNotification(Context context, int notificatonID,
			int iconRes, String tiker, String contentTitle, Intent intent,
			boolean isAward) {
		// Only the title gets a "" default here; tiker is passed as is and serves both as ticker
		// and body text.
		if (null == contentTitle) {
			contentTitle = "";
		}
		PendingIntent pendingIntent = null;
		if (null == intent) {
			intent = new Intent();
		}
		pendingIntent = PendingIntent.getActivity(context, notificatonID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder mBuilder;
		// Building and posting sit inside one try, so any exception drops the notification
		// silently.
		try {
			// Unlike the other overload this sets a ticker and content text on the builder and no
			// explicit timestamp.
			mBuilder = new NotificationCompat.Builder(context).setSmallIcon(iconRes)
					.setTicker(tiker).setContentTitle(contentTitle)
					.setContentText(tiker).setContentIntent(pendingIntent)
					.setAutoCancel(true);
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = mBuilder.build();
				nm.notify(notificatonID, notification);
		} catch (Exception e) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// / Utility Methods.
	// ////////////////////////////////////////////////////////////////////////////////////
	 private static int indexOfFirstAwardNumberDigit(String str, String splitRegex) {
			int index = str.indexOf(splitRegex);
			if (index == -1) {
				index = str.indexOf(splitRegex);
				if (index == -1) {
					throw new IllegalArgumentException();
				}
			}

			index += 3;

			for (; !isDigit(str.substring(index, index + 1));) {
				index++;
			}
			return index;
		}
	 
	 /**
	  * True exactly when Integer.parseInt accepts the string; for one character that means a
	  * decimal digit as Character.digit sees it, which includes non-ASCII digits, while "+" or "-"
	  * alone are rejected.
	  */
	 private static boolean isDigit(String s) {
		    boolean digit = false;
		    try {
			        Integer.parseInt(s);
			        digit = true;
			    } catch (NumberFormatException e) {
			        digit = false;
			    }
		    return digit;
		}
}
