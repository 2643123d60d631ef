/*
 * Small static helpers: a connectivity check, input checks for phone numbers and text length, and
 * a builder for Universal Image Loader display options.
 */
package com.mimevan.babycard.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CommonUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network gives null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        // matches needs the whole text to fit, so "13800138000" passes but "+8613800138000" or a
        // number with spaces fails.
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isLengthInRange(String text, int min, int max) {
        // Both bounds are inclusive: with min 6 and max 16, lengths 6 and 16 pass and 5 fails.
        return text != null && text.length() >= min && text.length() <= max;
    }

    /**
     * Image options with the given placeholder (loading, empty and failed; -1 for none).
     */
    public static DisplayImageOptions createDisplayOptions(int placeholderResId, boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk);
        // Zero, like -1, leaves all three placeholders unset.
        if (placeholderResId > 0) {
            builder.showImageOnLoading(placeholderResId)
                    .showImageForEmptyUri(placeholderResId)
                    .showImageOnFail(placeholderResId);
        }
        return builder.build();
    }
}
