/*
 * Static logging front end that forwards each message to android.util.Log when log_level is at
 * least the call's level. Levels run from LEVEL_ERROR 0 to LEVEL_VERBOSE 4. When fileLog is set,
 * the message is also appended to a per-day text file on external storage. The static initializer
 * starts one push_log HandlerThread at class load, so all file writes are serialised on it in the
 * order they were posted.
 */
package com.common.push.Log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppLog {
    private static String FILENAME;
    private static boolean fileLog;
    private static Handler asyncHandler = null;
    public static final int LEVEL_ERROR = 0;
    public static final int LEVEL_WARN = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_VERBOSE = 4;
    /**
     * The default of -4 is below LEVEL_ERROR, so nothing is logged until a caller raises it. For
     * example, setting it to 2 enables error, warn and info but not debug or verbose.
     */
    public static int log_level = -4;

    static {
        FILENAME = Environment.getExternalStorageDirectory() + File.separator + "ntespush_log_";
        HandlerThread handlerThread = new HandlerThread("push_log");
        handlerThread.start();
        asyncHandler = new Handler(handlerThread.getLooper());
        // File output is off by default; writeToFile is reached only while fileLog is true.
        fileLog = false;
    }

    public static void error(String TAG, String msg) {
        if (log_level >= LEVEL_ERROR) {
            Log.e(TAG, msg);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    /**
     * The Throwable variants pass t to Log but write only msg to the file, so stack traces are not
     * saved to disk.
     */
    public static void error(String TAG, String msg, Throwable t) {
        if (log_level >= LEVEL_ERROR) {
            Log.e(TAG, msg, t);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void verbose(String TAG, String msg) {
        if (log_level >= LEVEL_VERBOSE) {
            Log.v(TAG, msg);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void verbose(String TAG, String msg, Throwable t) {
        if (log_level >= LEVEL_VERBOSE) {
            Log.v(TAG, msg, t);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void warn(String TAG, String msg) {
        if (log_level >= LEVEL_WARN) {
            Log.w(TAG, msg);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void warn(String TAG, String msg, Throwable t) {
        if (log_level >= LEVEL_WARN) {
            Log.w(TAG, msg, t);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void info(String TAG, String msg) {
        if (log_level >= LEVEL_INFO) {
            Log.i(TAG, msg);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void info(String TAG, String msg, Throwable t) {
        if (log_level >= LEVEL_INFO) {
            Log.i(TAG, msg, t);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    /**
     * Uses the canonical class name of thiz as the tag. thiz must be non-null, and an anonymous or
     * local class yields a null canonical name.
     */
    public static void debug(Object thiz, String msg) {
        debug(thiz.getClass().getCanonicalName(), msg);
    }

    public static void debug(String tag, String msg) {
        if (log_level >= LEVEL_DEBUG) {
            Log.d(tag, msg);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (log_level >= LEVEL_DEBUG) {
            Log.d(tag, msg, t);
            if (fileLog) {
                writeToFile(msg);
            }
        }
    }

    /**
     * Formatting the timestamp, creating the file and appending all happen on the push_log thread,
     * so the calling thread does no disk I/O. An IOException is printed and that message is lost.
     */
    private static void writeToFile(String msg) {
        asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long currentTime = System.currentTimeMillis();
                    Calendar calendarCurrent = Calendar.getInstance();
                    calendarCurrent.setTimeInMillis(currentTime);
                    String fCurrentTime = formatter.format(calendarCurrent.getTime());
                    // The first 10 characters of the yyyy-MM-dd HH:mm:ss stamp are the date part.
                    // This gives one file per calendar day, named FILENAME plus that date plus
                    // .txt.
                    File file = new File(AppLog.FILENAME + fCurrentTime.substring(0, 10) + ".txt");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The file is opened in append mode and closed in finally. Each message
                    // becomes one line: the full timestamp, a pipe, then the text.
                    FileWriter fileWriterStream = new FileWriter(file, true);
                    try {
                        fileWriterStream.append(fCurrentTime + " | " + msg + '\n');
                        fileWriterStream.flush();
                    } finally {
                        fileWriterStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
