// Stand-in for LeanCloud's LogUtil: logs to logcat.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
    public static class log {
        public static void i(String message) {
            Log.i("AVOSCloud", message);
        }
    }
}
