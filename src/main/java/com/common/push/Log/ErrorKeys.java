/*
 * String constants used as keys for an error's file path, message and stack trace.
 */
package com.common.push.Log;

public interface ErrorKeys {
    public static final String FILE_PATH = "filePath";
    public static final String MESSAGE = "message";
    public static final String STACKTRACE = "stacktrace";
}
