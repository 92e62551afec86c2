/*
 * Holds process-wide state in a lazily created singleton: the user session, device info, its own
 * AppConfig, the event watcher, notices and integer ids of Lua callbacks, where -1 means unset.
 * Callers share the state by calling getInstance, and the constructor loads the configuration on
 * first use.
 */
package com.netease.game.common.context;

import android.content.Context;

import com.netease.game.common.event.EventWatcher;
import com.netease.game.common.types.Notice;
import com.netease.game.common.types.UserSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AppContext {
	
	public static String MY_ARAD_TIME_FLAG="myarad_timeflag";
	public static boolean IS_ON_STAGE_ACTIVITY = true;

	private static AppContext instance;
	/**
	 * Kept weakly so the stored activity can still be garbage-collected after it is gone.
	 */
	public WeakReference<Context> currentActivity;
	private DeviceInfo deviceInfo = new DeviceInfo();
	private UserSession session = new UserSession();
	private Context context;
	private String source;
	private String version;

	/**
	 * Each id stays -1 until its setter is called, so callers can test for -1 before invoking a
	 * Lua callback.
	 */
	private int luaFuncIdSetAvatar = -1;
	private int luaFuncIdNickName = -1;
	private int luaFuncIdPayVerify = -1;
	private int luaFuncIdLogin = -1;
	private int luaFuncIdThirdTool = -1;
	private int luaFuncIdRegister = -1;
	private String luaScreenStateCB = "";

	private int luaLogoutCB = -1;  //登出 CB

	private int luaSetCB = -1; //设置 CB

	private int dayDistance = 0;

	public int getDayDistance() {
		return dayDistance;
	}

	public void setDayDistance(int dayDistance) {
		this.dayDistance = dayDistance;
	}

	public int getLuaFuncIdThirdTool() {
		return luaFuncIdThirdTool;
	}

	public void setLuaFuncIdThirdTool(int luaFuncId) {
		this.luaFuncIdThirdTool = luaFuncId;
	}
	
	


	public String getScreenChangeCB()
	{
		return luaScreenStateCB;
	}
	
	public void setScreenChangeCB(String luacb)
	{
		luaScreenStateCB = luacb;
	}
	
	/**
	 * 游戏状态管理
	 */
	private final HashMap<String, String> periodStatus = new HashMap<String, String>();

	// 公告列表
	private ArrayList<Notice> notices = new ArrayList<Notice>();

	private final EventWatcher eventWatcher = new EventWatcher();

	public int getLuaFuncIdRegister() {
		return luaFuncIdRegister;
	}

	public void setLuaFuncIdRegister(int luaFuncRegister) {
		this.luaFuncIdRegister = luaFuncRegister;
	}

	public int getLuaFuncIdLogin() {
		return luaFuncIdLogin;
	}

	public void setLuaFuncIdLogin(int luaFuncLogin) {
		this.luaFuncIdLogin = luaFuncLogin;
	}

	public int getLuaFuncIdNickName() {
		return luaFuncIdNickName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setPeriodStatus(String gameEn, String hint) {
		periodStatus.put(gameEn, hint);
	}

	// 当前activity的context
	public void setCurrentActivity(Context currentActivity) {
		this.currentActivity = new WeakReference<Context>(currentActivity);
	}

	/**
	 * 全局事件Watcher
	 */
	public EventWatcher getEventWatcher() {
		return eventWatcher;
	}

	public ArrayList<Notice> getNotices() {
		// Returns the live list, so changes made by callers are seen by everyone who shares this
		// context.
		return notices;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private AppContext() {
		// Field initializers run before the constructor body, so appConfig is already created here
		// even though it is declared further down.
		appConfig.loadConfig();
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		// Null is ignored, and the field starts non-null, so getDeviceInfo never returns null.
		if (deviceInfo != null) {
			this.deviceInfo = deviceInfo;
		}
	}

	public UserSession getSession() {
		return session;
	}

	public void setSession(UserSession session) {
		// Null is ignored, and the field starts non-null, so getSession never returns null.
		if (session != null) {
			this.session = session;
		}
	}

	public static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	private final AppConfig appConfig = new AppConfig();
	
	

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setluaFuncLogout(int luaFuncIdLogout) {
		luaLogoutCB = luaFuncIdLogout;
	}

	public int getluaFuncLogout() {
		return luaLogoutCB;
	}

	public void setluaFuncSetting(int luaSetCB) {
		this.luaSetCB = luaSetCB;
	}

	public int getluaFuncSetting() {
		return luaSetCB;
	}
}
