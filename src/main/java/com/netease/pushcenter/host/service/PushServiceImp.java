/*
 * Runs the push client loop: a server IP and a push id are fetched first, then message requests
 * run back to back, one at a time, and each reply is split by app id or product and broadcast to
 * the matching packages. State lives in the inner PushSession plus the in-flight request fields,
 * and each field also acts as a guard so that only one IP, push id or message request runs at
 * once. start needs network, a push id and an IP; fetching a new IP or id calls start again.
 * Failures retry through a Handler with delays from getDelay.
 */
package com.netease.pushcenter.host.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.common.push.Log.AppLog;
import com.common.push.async_http.BaseResponse;
import com.common.push.async_http.IResponseListener;
import com.common.push.util.DeviceInfo;
import com.common.push.util.Tools;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.document.AppItem;
import com.netease.pushcenter.host.request.GetMessageRequest;
import com.netease.pushcenter.host.request.GetPushIdRequest;
import com.netease.pushcenter.host.request.GetServerIPRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PushServiceImp {

	private static final String ACTION_TRIGGER = "com.netease.pushcenter.ACTION_TRIGGER";

	/**
	 * Alarm repeat period: 1000*60*5 = 300000 ms, five minutes.
	 */
	public static final long INTERVAL = 1000 * 60 * 5;

	/**
	 * Twelve hours, 43200000 ms, used both as the staleness limit in checkIP and as the delay
	 * before the next IP request.
	 */
	public static final long SERVER_IP_INTERVAL = 1000 * 60 * 60 * 12;

	static final String KEY_PUSH_ITEMS = "ntes_tech_pushitem";

	static final String KEY_PUSH_ID = "ntes_tech_pushid";
	static final String KEY_PUSHIP = "ntes_tech_puship";

	static final String TAG = "push_log";

	private Context appContext;

	private PushSession pushSession;
	/**
	 * Bound to the looper of the thread that builds this object, so retries and loop steps run on
	 * that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Ids of recently delivered messages, oldest first, capped at 200 so repeated messages are
	 * skipped.
	 */
	private List<String> cacheMsg = new ArrayList<String>();

	GetServerIPRequest getServerIPRequest = null;

	/**
	 * Set when an IP request is sent, not when it succeeds.
	 */
	long lastServerIPTime = 0;

	Runnable serverRunnable = new Runnable() {

		@Override
		public void run() {
			requestServerIP();
		}
	};

	GetPushIdRequest getPushIdRequest = null;

	private long lastRequestTime = 0;

	/**
	 * Ten minutes, 600000 ms: onTimeUp cancels a message request older than this, and a failure
	 * that arrives after this long retries at once.
	 */
	public static final int TIME_OUT_INTERVAL = 1000 * 60 * 10;

	int retryCount = 0;

	/**
	 * Counts HTTP 534 replies, which lead to a push id refresh rather than a plain retry.
	 */
	int retry534Count = 0;

	final int MAX_RETRY = 3;

	private Runnable requestMsg = new Runnable() {

		@Override
		public void run() {
			onLoopRequest();
		}
	};

	/**
	 * Runs after a 534 reply: it keeps the current id only if that id still passes verification,
	 * then forces a new push id request.
	 */
	private Runnable retryPushId = new Runnable() {

		@Override
		public void run() {
			if (!Tools.verifyPushId(pushSession.pushId)) {
				pushSession.setPushId("");
			}
			pushSession.setNeedRefreshPushId(true);
			requestPushId();
		}
	};


	/**
	 * Non-null while a message request is outstanding; its callback resets it to null.
	 */
	private GetMessageRequest currentRequest;

	public PushServiceImp(Context appContext) {
		this.appContext = appContext;
		this.pushSession = new PushSession();
		requestServerIP();
	}

	public PushSession getSession() {
		return pushSession;
	}

	PowerManager.WakeLock wakeLock = null;
	/**
	 * Sets a wakeup alarm that broadcasts ACTION_TRIGGER two seconds from now and then every
	 * INTERVAL; the same action, request code and FLAG_UPDATE_CURRENT make it replace an earlier
	 * alarm instead of adding another.
	 */
	public void scheduleCheck(Context context) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent in = new Intent();
		in.setAction(ACTION_TRIGGER);
		PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = System.currentTimeMillis() + 2 * 1000;

		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime,
				INTERVAL,
				pendIntent);
	}

	/**
	 * Builds a PendingIntent equal to the one in scheduleCheck, so cancel matches and removes that
	 * alarm.
	 */
	public void unscheduleCheck(Context context) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent in = new Intent();
		in.setAction(ACTION_TRIGGER);
		PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendIntent);
	}

	public void idle() {
		AppLog.debug(TAG, "idle");
	}

	public void start() {
		// Short-circuit order matters: when the push id is missing, checkIP is not called at all.
		if (DeviceInfo.getInstance().isNetworkAvaible(appContext) && checkPushId() && checkIP()) {
			onLoopRequest();
		} else {
			AppLog.debug(TAG, "checkPushId is false");
		}
	}

	/**
	 * Returns false only when no IP is known, after asking for one; a stale IP triggers a refresh,
	 * but polling still goes ahead with the old one.
	 */
	private boolean checkIP() {
		boolean result = true;
		if (Tools.isEmpty(pushSession.getIp())) {
			requestServerIP();
			result = false;
		} else {
			long now = System.currentTimeMillis();
			boolean timeout = (now - lastServerIPTime) >= SERVER_IP_INTERVAL;
			if (timeout) {
				requestServerIP();
			}
		}
		return result;
	}

	/**
	 * Returns false when there is no push id or a refresh is flagged; a push id request is then
	 * started, and polling waits for it.
	 */
	private boolean checkPushId() {
		boolean result = true;
		if (Tools.isEmpty(pushSession.getPushId())
				|| pushSession.isNeedRefreshPushId()) {
			requestPushId();
			result = false;
		}
		return result;
	}

	/**
	 * A non-null request field blocks overlapping calls. The reply clears the field and, whatever
	 * the outcome, schedules the next IP request twelve hours later.
	 */
	private void requestServerIP() {
		if (getServerIPRequest == null) {
			lastServerIPTime = System.currentTimeMillis();
			getServerIPRequest = new GetServerIPRequest();
			getServerIPRequest.StartRequest(new IResponseListener() {

				@Override
				public void onRequestComplete(BaseResponse response) {
					getServerIPRequest = null;
					if (response != null && response.isSuccess()
							&& response instanceof GetServerIPRequest.ServerIPResponse) {
						GetServerIPRequest.ServerIPResponse res = (GetServerIPRequest.ServerIPResponse) response;
						String ip = res.getIp();
						AppLog.error(TAG, "ip=" + ip);
						if (!TextUtils.isEmpty(ip) && !ip.equals(pushSession.getIp())) {
							pushSession.setIp(ip);
							Tools.saveSetting(appContext, KEY_PUSHIP, ip, true);
							// A changed IP cancels a running message request that was built with
							// the old address; if no request is in flight, start begins polling
							// directly.
							if (currentRequest != null) {
								currentRequest.cancel(true);
							} else {
								start();
							}
						}
					}
					handler.removeCallbacks(serverRunnable);
					handler.postDelayed(serverRunnable, SERVER_IP_INTERVAL);
				}
			});
		}
	}

	/**
	 * Does nothing while a push id request is in flight or when no IP is known; if the
	 * GetPushIdRequest constructor throws, the field stays null and nothing is sent.
	 */
	private synchronized void requestPushId() {
		ArrayList<AppItem> list = null;
		if (pushSession != null) {
			list = pushSession.getAppList();
		}
		if (getPushIdRequest != null) {
			AppLog.debug(TAG, "getPushIdRequest is running");
		} else {
			if (!TextUtils.isEmpty(pushSession.getIp())) {
				try {
					getPushIdRequest = new GetPushIdRequest(list,
							pushSession.getIp());
				} catch (Exception e) {
					AppLog.debug(TAG, "no valid appid");
				}
				if (getPushIdRequest != null) {
					// Captured before sending, so onPushIdReady can tell whether the server
					// returned a different id.
					final String originalId = getPushIdRequest.getOriginalId();
					AppLog.debug(TAG, "request pushid app=" + originalId);
					getPushIdRequest
							.StartRequest(new IResponseListener() {

								@Override
								public void onRequestComplete(
										BaseResponse response) {
									getPushIdRequest = null;
									if (response instanceof GetPushIdRequest.GetPushIdResponse) {
										GetPushIdRequest.GetPushIdResponse res = (GetPushIdRequest.GetPushIdResponse) response;
										String pushId = res.getPushId();
										// Only a successful, non-empty id that passes verification
										// clears the refresh flag; otherwise the next start asks
										// again.
										if (res.isSuccess()
												&& !Tools.isEmpty(pushId)
												&& Tools.verifyPushId(pushId)) {
											pushSession
													.setNeedRefreshPushId(false);
											AppLog.debug(TAG, "get pushid= "
													+ pushId);
											pushSession.setPushId(pushId);
											Tools.saveSetting(appContext,
													KEY_PUSH_ID, pushId, false);
											onPushIdReady(pushId, originalId);
										} else {
											AppLog.debug(TAG, "get pushid error"
													+ response.getClass()
															.getName()
													+ " code="
													+ response.getRetcode());
										}
									} else if (response != null) {
										AppLog.debug(TAG, "get pushid error"
												+ response.getClass().getName()
												+ " code="
												+ response.getRetcode());
									}
								}
							});

				}
			}
		}
	}

	/**
	 * Acts only when the new id differs from the id sent with the request.
	 */
	private void onPushIdReady(String pushId, String originalId) {
		if (pushSession != null && pushId != null
				&& !pushId.equals(originalId)) {
			pushSession.setOriginalId(originalId);
			pushSession.setPushId(pushId);
			if (currentRequest != null) {
				currentRequest.cancel(true);
			} else {
				start();
			}
		}
	}

	/**
	 * Sends one request when the id, IP and network are present and no request is running; every
	 * reply path either reposts requestMsg or schedules a retry, which keeps the long poll going.
	 */
	private void onLoopRequest() {
		String pushId = pushSession.getPushId();
		String ip = pushSession.getIp();
		if (!Tools.isEmpty(pushId) && !Tools.isEmpty(ip)
				&& DeviceInfo.getInstance().isNetworkAvaible(appContext)
				&& (currentRequest == null || !currentRequest.isRunning())) {
			AppLog.debug(
					TAG,
					"make a request for id=" + pushId
			);

			lastRequestTime = System.currentTimeMillis();
			currentRequest = new GetMessageRequest(ip, pushId);
			currentRequest.StartRequest(new IResponseListener() {

				@Override
				public void onRequestComplete(BaseResponse response) {
					currentRequest = null;
					if (response != null && response.isSuccess()
							&& response instanceof GetMessageRequest.GetMessageResponse) {
						retryCount = 0;
						retry534Count = 0;
						GetMessageRequest.GetMessageResponse res = (GetMessageRequest.GetMessageResponse) response;
						AppLog.debug(TAG, "get msg = " + res.getData());
						PushSession session = pushSession;
						if (session != null) {
							ArrayList<AppItem> list = session.getAppList();
							GetMessageRequest._Message[] msgs = res.getMessages();
							if (msgs != null) {
								// Each app collects the messages whose app id or product matches
								// its own; an id enters cacheMsg on its first match, so a message
								// that matches several apps goes only to the first of them in list
								// order.
								for (int i = 0; i < list.size(); i++) {
									AppItem item = list.get(i);
									String appId = item.getAppId();
									String product = item.getProduct();
									ArrayList<GetMessageRequest._Message> array = new ArrayList<GetMessageRequest._Message>();
									for (int j = 0; j < msgs.length; j++) {
										GetMessageRequest._Message msg = msgs[j];
										if (msg != null
												&& ((msg.getAppid() != null && msg.getAppid().equals(appId))
												|| (msg.getProduct() != null && msg.getProduct().equals(product)))
												) {
											// keep only the last 200 message ids to skip duplicates
											if (!cacheMsg.contains(msg.getId())) {
												cacheMsg.add(msg.getId());
												if (cacheMsg.size() > 200) {
													cacheMsg.remove(0);
												}
												array.add(msg);
											}
										}
									}
									if (array.size() > 0) {
										// Message bodies go out in one broadcast per app, limited
										// by category and package to that app.
										Intent intent = new Intent();
										String[] msgContent = new String[array.size()];
										for (int ii = 0; ii < array.size(); ii++) {
											msgContent[ii] = array.get(ii).getMsg();
										}
										intent.setAction(PushService.INTENT_ACTION_RECEIVER);
										intent.addCategory(item.getPackageName());
										intent.setPackage(item.getPackageName());
										intent.putExtra(PushService.PARAM_MSGS, msgContent);
										appContext.sendBroadcast(intent);
									}
								}
							}
						}

						handler.removeCallbacks(requestMsg);
						handler.post(requestMsg);
					} else if (response != null) {

						boolean hasDeal = false;
						if (response.getRetcode() == BaseResponse.ERR_CODE_SERVER) {
							AppLog.debug(TAG, "get msg sever error");
							// HTTP 534 rebuilds the push id after getDelay(retry534Count); this
							// branch does not repost a message request.
							if (response.getHttpCode() == 534) {
								if (retry534Count < MAX_RETRY) {
									retry534Count++;
								}
								AppLog.debug(TAG, "get msg pushId invalid");
								long delay = getDelay(retry534Count);
								handler.removeCallbacks(retryPushId);
								handler.postDelayed(retryPushId, delay);
								hasDeal = true;
							}
						} else if (response.getRetcode() == BaseResponse.ERR_CODE_TIMEOUT) {
							hasDeal = true;
							AppLog.debug(TAG, "get msg timeout"
							);
							handler.removeCallbacks(requestMsg);
							handler.post(requestMsg);
						} else if (response.getRetcode() == BaseResponse.ERR_CODE_USER_CANCEL) {
							hasDeal = true;
							AppLog.debug(TAG, "get msg cancel");
							// A cancelled request holds a partial wake lock for five seconds while
							// the follow-up request is posted at once.
							acquireWakeLock();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									releaseWakeLock();
								}
							}, 5 * 1000);
							handler.removeCallbacks(requestMsg);
							handler.post(requestMsg);
						}
						// Any other failure, including server errors other than 534, retries after
						// getDelay(retryCount); HTTP 304 retries after 1 ms.
						if (!hasDeal) {
							if (retryCount < MAX_RETRY) {
								retryCount++;
							}
							long delay;
							if (response.getHttpCode() == 304) {
								delay = 1;
							} else {
								delay = getDelay(retryCount);
							}
							AppLog.debug(TAG,"get msg not deal "
											+ response.getRetcode()
											+ " httpCode=" + response.getHttpCode()
											+ " delay="
											+ delay

							);
							handler.removeCallbacks(requestMsg);
							handler.postDelayed(requestMsg, delay);
						}
					}
				}
			});
		}
	}

	/**
	 * Creates and acquires a lock only when none is stored and the shared context is set; errors
	 * are swallowed.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null && AppContext.getInstance().getContext() != null) {
			try {
				PowerManager pm = (PowerManager) AppContext.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
				wakeLock.acquire();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The field is cleared after release so that acquireWakeLock can create a new lock next time.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release();
				wakeLock = null;
			} catch (Exception e) {
			}

		}
	}

	/**
	 * If more than ten minutes have passed since the last request, the retry runs at once (1 ms).
	 * Otherwise: retry 1 gives 10000 ms, retry 2 gives 20000 ms, and retry 3 falls back to 600000
	 * ms.
	 */
	private long getDelay(int retry) {
		long delay = TIME_OUT_INTERVAL;
		long time = System.currentTimeMillis();
		if (time - lastRequestTime > TIME_OUT_INTERVAL) {
			delay = 1;
		} else {
			if (retry < MAX_RETRY) {
				delay = 1 * 10000 * retry;
			}
		}
		return delay;
	}

	/**
	 * On each trigger, a request outstanding for at least ten minutes is cancelled; otherwise
	 * start runs, and it sends nothing while a request is still running.
	 */
	public void onTimeUp(Context context) {
		long time = System.currentTimeMillis();
		if (currentRequest != null && time - lastRequestTime >= TIME_OUT_INTERVAL) {

			AppLog.debug(TAG, "trigger cancel");
			currentRequest.cancel(true);
		} else {
			start();
		}
	}

	/**
	 * Keeps one entry per product. Entries with the same product but a different package are
	 * removed first, scanning backward so removals do not shift unvisited indexes. An entry for
	 * the same package then gets the new app id, or the task is appended. Any change is saved and
	 * forces a new push id.
	 */
	public void addTask(AppItem task) {
		PushSession session = pushSession;
		if (session != null && task != null) {
			ArrayList<AppItem> list = session.getAppList();
			boolean needUpdate = false;
			for (int j = list.size() - 1; j >= 0; j--) {
				AppItem temp = list.get(j);
				if (task.getProduct().equals(temp.getProduct())
						&& !task.getPackageName().equals(temp.getPackageName())) {
					list.remove(j);
					needUpdate = true;
				}
			}
			int i = 0;
			for (; i < list.size(); i++) {
				AppItem item = list.get(i);
				if (item.getPackageName().equals(task.getPackageName())) {
					if (!item.getAppId().equals(task.getAppId())) {
						needUpdate = true;
						item.setAppId(task.getAppId());
					}
					break;
				}
			}
			// i equals the size only when no entry for this package was found.
			if (list.size() == 0 || i == list.size()) {
				list.add(task);
				needUpdate = true;
			}
			if (needUpdate) {
				AppLog.debug(TAG, "add APP " + task.getPackageName());
				session.save();
				session.setNeedRefreshPushId(true);
			}
		}
	}

	/**
	 * Removes the first entry for the package. If it was the last app, the push id is cleared and
	 * the running request is cancelled, so later loop steps find no id and send nothing.
	 */
	public void removeTask(String packageName) {

		PushSession session = pushSession;
		ArrayList<AppItem> list = session.getAppList();
		boolean needUpdate = false;
		for (int i = 0; i < list.size(); i++) {
			AppItem item = list.get(i);
			if (item.getPackageName().equals(packageName)) {
				list.remove(i);
				needUpdate = true;
				break;
			}
		}
		if (needUpdate) {
			AppLog.debug(TAG, "remove APP " + packageName);
			session.save();
			session.setNeedRefreshPushId(true);
			if (list.size() == 0) {
				session.setPushId("");
				if (currentRequest != null) {
					currentRequest.cancel(true);
				}
			}
		}
	}

	/**
	 * Shared state for the worker's callbacks: the app list, server IP, push id, the id sent with
	 * the last push id request, and a refresh flag.
	 */
	public class PushSession {

		private String originalId;

		private String pushId;

		private ArrayList<AppItem> appList = new ArrayList<AppItem>(5);

		private String ip;

		private boolean needRefreshPushId;

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		/**
		 * Restores the app list from a JSON array of item strings and skips items that fail to
		 * parse; a malformed array stops loading at that point. The IP is restored, but the push
		 * id is not, and the refresh flag starts true.
		 */
		public PushSession() {
			appList.clear();
			String str = Tools.loadSetting(appContext, KEY_PUSH_ITEMS, true);
			if (!TextUtils.isEmpty(str)) {
				try {
					JSONArray array = new JSONArray(str);
					for (int i = 0; i < array.length(); i++) {
						AppItem item = new AppItem();
						if (item.formJson(array.getString(i))) {
							appList.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ip = Tools.loadSetting(appContext, KEY_PUSHIP, true);
			needRefreshPushId = true;

		}


		/**
		 * Saves the items as JSON array text, for example "[a,b]" for two items: a comma follows
		 * each non-null item string and the last comma is removed, so all-null items give "[]". An
		 * empty list is saved as an empty string.
		 */
		public void save() {
			if (appList.size() > 0) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("[");
				for (AppItem item : appList) {
					String str = item.toJson();
					if (str != null) {
						buffer.append(str);
						buffer.append(",");
					}

				}
				if (buffer.length() > 1) {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				buffer.append("]");
				Tools.saveSetting(appContext, KEY_PUSH_ITEMS, buffer.toString(),
						true);
			} else {
				Tools.saveSetting(appContext, KEY_PUSH_ITEMS, "", false);
			}
		}

		public synchronized String getOriginalId() {
			return originalId;
		}

		public synchronized void setOriginalId(String originalId) {
			this.originalId = originalId;
		}

		public synchronized String getPushId() {
			return pushId;
		}

		public synchronized void setPushId(String pushId) {
			this.pushId = pushId;
		}

		/**
		 * Returns the live list; callers edit it in place and then call save.
		 */
		public synchronized  ArrayList<AppItem> getAppList() {
			return appList;
		}

		public synchronized boolean isNeedRefreshPushId() {
			return needRefreshPushId;
		}

		public synchronized void setNeedRefreshPushId(boolean needRefreshPushId) {
			this.needRefreshPushId = needRefreshPushId;
		}

	}
}
