/*
 * Names the preference keys for the login session, profile, device id and push switch, and the
 * prefixes that turn ids into chat ids. For example, user 42 gets chat client id "baby_42", and
 * doctor 7 is peer "doctor_7".
 */
package com.mimevan.babycard.baby.constant;

/**
 * Preference keys and chat id prefixes.
 */
public class PrefKeys {

    public static final String TOKEN = "token";
    public static final String USER_ID = "userId";
    public static final String MOBILE = "phone";
    public static final String USER_NAME = "name";
    public static final String SEX = "sex";
    /** The device id sent as the guid: the push installation id that App saves. */
    public static final String GUID = "installationId";

    /** The push switch MyNotifyAc writes and the push receiver reads. */
    public static final String NOTIFY_SWITCH = "notifySwitch";

    /** The chat client id is this prefix plus the user id. */
    public static final String CLIENT_ID_PREFIX = "baby_";

    /** A doctor's chat peer id is this prefix plus the doctor id. */
    public static final String DOCTOR_ID_PREFIX = "doctor_";

    public static final String clientIdKey = "clientId";
}
