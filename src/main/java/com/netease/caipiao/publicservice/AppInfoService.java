/*
 * Supplies details of the host app: its product, version and version code, channel, API level and
 * user agent.
 */
package com.netease.caipiao.publicservice;

public interface AppInfoService {
	public String getProduct();

	public String getVersion();

	public String getVersionCode();

	public String getChannel();

	public int getAPILevel();

	public String getUserAgent();
}
