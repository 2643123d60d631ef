// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out stand-in platforms by name; see README.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /** Starts with no platform signed in. */
    public static void initSDK(Context context) {
        PLATFORMS.clear();
    }

    public static Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            PLATFORMS.put(name, platform = new Platform(name));
        }
        return platform;
    }
}
