package com.netease.game.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends log text to ntes_lottery/log.txt on the SD card, for faults seen on a user's device. */
public class LogSD {
	private static LogSD instance;

	public static synchronized LogSD getInstance() {
		if (instance == null) {
			instance = new LogSD();
		}
		return instance;
	}

	/**
	 * Synchronized, so writes from different threads do not interleave in the file. The text is
	 * written as given, with no line break added.
	 */
	public synchronized void Log(String text) {
		File dir = new File(Environment.getExternalStorageDirectory(), "ntes_lottery");
		// The mkdirs result is ignored; if the folder cannot be made, the FileWriter fails and the
		// IOException is only printed.
		dir.mkdirs();
		FileWriter writer = null;
		try {
			// true appends, so the file keeps growing across calls and runs.
			writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) writer.close();
			} catch (IOException e) {
			}
		}
	}
}
