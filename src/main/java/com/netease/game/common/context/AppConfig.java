/*
 * Holds a URL base, a domain and a log level, with a lazily created shared instance. loadConfig
 * reads log_level from config.properties in the classpath assets.
 */
package com.netease.game.common.context;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private static AppConfig instance;

	private String urlBase = "";
	private int logLevel;

	private String urlDomain="";

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Any failure, such as a missing file, a missing key or a non-numeric value, is swallowed and
	 * leaves logLevel unchanged, which is 0 by default.
	 */
	public void loadConfig() {
		InputStream in = AppConfig.class.getResourceAsStream("/assets/config.properties");
		Properties prop = new Properties();
		try {
			prop.load(in);
			String log = prop.getProperty("log_level");
			logLevel = Integer.parseInt(log);
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	public int getLogLevel() {
		return logLevel;
	}

	public String getURLBase() {
		return urlBase;
	}

	public void setURLBase(String urlbase) {
		urlBase = urlbase;
	}

	public String getUrlDomain() {
		return urlDomain;
	}

	public void setUrlDomain(String domain) {
		urlDomain = domain;
	}

}
