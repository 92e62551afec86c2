/*
 * Writes to the Android log only when the configured level reaches the method's level, for example
 * a level of 2 prints error, warn and info but not debug or verbose. The level is read from
 * AppContext on every call, so the first call creates the context and loads the config. The
 * two-argument forms drop null or empty messages, while the forms taking a Throwable log even
 * without a message.
 */
package com.netease.game.common.context;

import android.util.Log;

import com.common.push.util.Tools;

public class AppLog {

	public static final int LEVEL_ERROR = 0;
	public static final int LEVEL_WARN = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_VERBOSE = 4;

	public static void error(String tag, String msg) {
		if (!Tools.isEmpty(msg)) {
			int log_level = AppContext.getInstance().getAppConfig().getLogLevel();
			// The default level of 0 passes this check, so errors are printed unless log_level is
			// configured negative.
			if (log_level >= LEVEL_ERROR) {
				Log.e(tag, msg);
			}
		}
	}

	public static void error(String tag, String msg, Throwable t) {
		int log_level = AppContext.getInstance().getAppConfig().getLogLevel();
		if (log_level >= LEVEL_ERROR) {
			Log.e(tag, msg, t);
		}
	}

	public static void verbose(String tag, String msg) {
		// Only log_level 4 or higher reaches verbose output.
		if (!Tools.isEmpty(msg) && AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void verbose(String tag, String msg, Throwable t) {
		if (AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_VERBOSE) {
			Log.v(tag, msg, t);
		}
	}

	public static void warn(String tag, String msg) {
		if (!Tools.isEmpty(msg) && AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_WARN) {
			Log.w(tag, msg);
		}
	}

	public static void warn(String tag, String msg, Throwable t) {
		if (AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_WARN) {
			Log.w(tag, msg, t);
		}
	}

	public static void info(String tag, String msg) {
		if (!Tools.isEmpty(msg) && AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_INFO) {
			Log.i(tag, msg);
		}
	}

	public static void info(String tag, String msg, Throwable t) {
		if (AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_INFO) {
			Log.i(tag, msg, t);
		}
	}

	public static void debug(String tag, String msg) {
		if (!Tools.isEmpty(msg) && AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (AppContext.getInstance().getAppConfig().getLogLevel() >= LEVEL_DEBUG) {
			Log.d(tag, msg, t);
		}
	}
}
