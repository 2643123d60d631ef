/*
 * Log wrappers that tag every message with AppConfig.appTag; String.valueOf turns a null message
 * into the text "null".
 */
package com.mimevan.babycard.base.util;

import android.util.Log;

import com.mimevan.babycard.base.config.AppConfig;

public class Logger {

    public static void error(String msg) {
        Log.e(AppConfig.appTag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(AppConfig.appTag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(AppConfig.appTag, String.valueOf(msg));
    }
}
