/*
 * Wraps platform logging; only logDebug writes, appending a space to the message, and the other
 * levels discard their input.
 */
package com.sysalor.drawshow.util;

import android.util.Log;

public class LogUtil {

    public static void logError(String tag, Object msg) {
    }

    public static void logDebug(String tag, Object msg) {
        Log.d(tag, msg + " ");
    }

    public static void logWarning(String tag, Object msg) {
    }

    public static void logInfo(String tag, Object msg) {
    }

    public static void logVerbose(String tag, Object msg) {
    }
}
