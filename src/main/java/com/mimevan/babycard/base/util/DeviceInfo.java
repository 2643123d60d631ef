/*
 * Builds the version text from the system release and AppInfo's version name.
 */
package com.mimevan.babycard.base.util;

import android.os.Build;

public class DeviceInfo {

    /** The system and app versions, e.g. "Android 15/1.0.0". */
    public static String getAppVersion() {
        return "Android " + Build.VERSION.RELEASE + "/" + AppInfo.getVersionName();
    }
}
