/*
 * Reads the app's own package data through App's package manager: the version name and code from
 * its PackageInfo, and the channel from the manifest meta-data.
 */
package com.mimevan.babycard.base.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mimevan.babycard.base.application.App;

public class AppInfo {

    private static PackageInfo packageInfo() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package must exist, so a failed lookup is turned into an unchecked
            // error rather than a checked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getVersionCode() {
        return String.valueOf(packageInfo().versionCode);
    }

    /** The manifest's "channel" meta-data, or the given default. */
    public static String getChannel(String def) {
        try {
            ApplicationInfo info = App.getInstance().getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // A channel declared as a number is not a string, so getString gives null and the
            // default is returned.
            if (info.metaData != null && info.metaData.getString("channel") != null) {
                return info.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
        return def;
    }
}
