/*
 * Installs itself as the process-wide default handler for uncaught exceptions, logs the thread
 * name and stack trace, then passes the crash on to whatever handler was installed before it.
 */
package com.mimevan.babycard.base.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Without this check a second init would store this handler as its own predecessor and
        // hand every crash back to itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error("Crash in " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
