/*
 * Holds app-wide settings: the LeanCloud app id and key, the tag naming the Realm file and log,
 * and the captcha countdown preference prefix. All are non-final statics, so any code can reassign
 * them at run time.
 */
package com.mimevan.babycard.base.config;

public class AppConfig {

    /** LeanCloud app id and app key (local stand-in: no cloud behind them). */
    public static String appId = "babycard-local-app-id";
    public static String appKey = "babycard-local-app-key";

    /** Realm file name and log tag. */
    public static String appTag = "babycard";

    /** Prefix of the preference names the captcha countdowns keep their state under. */
    public static String verifyRecordSpName = "verify_record_";
}
