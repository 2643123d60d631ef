// Stand-in for LeanCloud ChatKit's LCIMLogUtils: logs to logcat.
package cn.leancloud.chatkit.utils;

import android.util.Log;

public class LCIMLogUtils {
    public static void logException(Throwable throwable) {
        Log.e("LCChatKit", String.valueOf(throwable), throwable);
    }
}
