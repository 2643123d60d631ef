// Stand-in for LeanCloud's AVAnalytics: records the calls and serves online config params from the in-process cloud.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVAnalytics {
    /** What the analytics cloud received, in order, e.g. "onResume WelComeAc", "setAppChannel leancloud". */
    public static final List<String> calls = new ArrayList<>();
    static final Map<String, String> params = new HashMap<>();
    static AVOnlineConfigureListener listener;

    public static void onResume(Activity activity) {
        calls.add("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        calls.add("onPause " + activity.getClass().getSimpleName());
    }

    public static void enableCrashReport(Context context, boolean enable) {
        // Only recorded; no crash handler is installed, as LeanCloud's would do.
        calls.add("enableCrashReport " + enable);
    }

    public static void setAppChannel(String channel) {
        calls.add("setAppChannel " + channel);
    }

    public static void setOnlineConfigureListener(AVOnlineConfigureListener configureListener) {
        listener = configureListener;
    }

    public static String getConfigParams(Context context, String key) {
        return getConfigParams(context, key, "");
    }

    public static String getConfigParams(Context context, String key, String defaultValue) {
        String value = params.get(key);
        return value == null ? defaultValue : value;
    }

    /** The cloud side: the developer sets an online param; the app's listener then receives all params. */
    public static void setConfigParam(String key, String value) {
        params.put(key, value);
        final JSONObject data = new JSONObject(params);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onDataReceived(data));
    }
}
