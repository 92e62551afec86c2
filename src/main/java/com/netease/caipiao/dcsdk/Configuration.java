/*
 * Holds the settings an SDK instance is started with. The constructor takes the four required
 * values, and every other option is set through methods that return this, so calls can be chained.
 * isValid checks only the required values. Unset options keep their defaults: snapshots disabled,
 * static collect mode, every boolean flag false and every list or custom URL null. Getters return
 * the stored values as they are, including the caller's own list objects, because the list setters
 * store the reference they are given without copying it.
 */
package com.netease.caipiao.dcsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.netease.caipiao.dcsdk.constants.Constants;

import java.util.List;

public class Configuration {

	private Context context;
	private String appKey;
	private String deviceId;
	private String channel;
	private List<String> appPackageNames;

	private String customDomainName;

	private int snapshotMode = Constants.SNAPSHOT_MODE_DISABLE;

	private boolean debugMode = false;
	private boolean useCircle = false;
	private boolean forGame = false;

	private List<String> fragmentPages;

	private String customEventReportUrl;
	private String customKvcGetUrl;

	private boolean enableReportLocation = false;

	private boolean showFloatingMenu = false;

	/**
	 * The last call to dynamicCollectMode or staticCollectMode decides this value.
	 */
	private int collectMode = Constants.COLLECT_MODE_STATIC;

	private boolean useHTTPS = false;

	private boolean checkNavigationBar = false;

	private List<String> customViewSimpleClassNames;

	private boolean enablePageConfig = false;

	/**
	 * The arguments are not checked here. A Configuration with a null context or empty keys is
	 * still built, and only isValid reports the problem.
	 */
	public Configuration(Context context, String appKey, String deviceId, String channel) {
		this.context = context;
		this.appKey = appKey;
		this.deviceId = deviceId;
		this.channel = channel;
	}


	/**
	 * This can only turn the flag on. No method sets checkNavigationBar back to false.
	 */
	public Configuration checkNavigationBar(){
		checkNavigationBar = true;

		return this;
	}

	/**
	 * Unlike checkNavigationBar, this takes a value, so page config can be turned off again.
	 */
	public Configuration configPages(boolean enable){
		enablePageConfig = enable;

		return this;
	}


	public Configuration dynamicCollectMode(){
		collectMode = Constants.COLLECT_MODE_DYNAMIC;

		return this;
	}

	public String getAppKey() {
		return appKey;
	}

	public List<String> getAppPackageNames() {
		return appPackageNames;
	}

	public String getChannel() {
		return channel;
	}

	public int getCollectMode() {
		return collectMode;
	}

	public Context getContext() {
		return context;
	}

	public String getCustomDomainName() {
		return customDomainName;
	}

	public String getCustomEventReportUrl() {
		return customEventReportUrl;
	}

	public String getCustomKvcGetUrl() {
		return customKvcGetUrl;
	}

	public List<String> getCustomViewSimpleClassNames() {
		return customViewSimpleClassNames;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public List<String> getFragmentPages() {
		return fragmentPages;
	}

	public int getSnapshotMode() {
		return snapshotMode;
	}

	public boolean isCheckNavigationBar() {
		return checkNavigationBar;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public boolean isEnablePageConfig() {
		return enablePageConfig;
	}

	public boolean isEnableReportLocation() {
		return enableReportLocation;
	}

	public boolean isForGame() {
		return forGame;
	}

	public boolean isShowFloatingMenu() {
		return showFloatingMenu;
	}

	public boolean isUseCircle() {
		return useCircle;
	}

	public boolean isUseHTTPS() {
		return useHTTPS;
	}

	/**
	 * All four conditions must hold. The context's application context must be an Application
	 * instance, and TextUtils.isEmpty treats both null and "" as empty, so appKey, deviceId and
	 * channel must each hold at least one character. The optional fields are not checked.
	 */
	public boolean isValid(){
		return context != null
				&& (context.getApplicationContext() instanceof Application)
				&& !TextUtils.isEmpty(appKey)
				&& !TextUtils.isEmpty(deviceId)
				&& !TextUtils.isEmpty(channel);
	}

	public Configuration setAppPackageNames(List<String> appPackageNames) {
		this.appPackageNames = appPackageNames;

		return this;
	}

	public Configuration setCustomDomainName(String customDomainName) {
		this.customDomainName = customDomainName;

		return this;
	}

	public Configuration setCustomEventReportUrl(String customEventReportUrl) {
		this.customEventReportUrl = customEventReportUrl;

		return this;
	}

	public Configuration setCustomKvcGetUrl(String customKvcGetUrl) {
		this.customKvcGetUrl = customKvcGetUrl;

		return this;
	}

	public Configuration setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;

		return this;
	}

	public Configuration setEnableReportLocation(boolean enableReportLocation) {
		this.enableReportLocation = enableReportLocation;

		return this;
	}

	public Configuration setForGame(boolean forGame) {
		this.forGame = forGame;

		return this;
	}

	public Configuration setFragmentPages(List<String> fragmentPages) {
		this.fragmentPages = fragmentPages;

		return this;
	}

	public Configuration setShowFloatingMenu(boolean showFloatingMenu) {
		this.showFloatingMenu = showFloatingMenu;

		return this;
	}

	/**
	 * The value is stored without checking that it is one of the Constants snapshot modes.
	 */
	public Configuration setSnapshotMode(int snapshotMode) {
		this.snapshotMode = snapshotMode;

		return this;
	}

	public Configuration staticCollectMode(){
		collectMode = Constants.COLLECT_MODE_STATIC;

		return this;
	}

	public Configuration useCircle(boolean useCircle) {
		this.useCircle = useCircle;

		return this;
	}

	public Configuration useHTTPS(boolean useHTTPS) {
		this.useHTTPS = useHTTPS;

		return this;
	}

	/**
	 * The given list is stored as is, so null clears any earlier list.
	 */
	public Configuration watchCustomViews(List<String> viewSimpleClassNames){
		this.customViewSimpleClassNames = viewSimpleClassNames;

		return this;
	}
}
