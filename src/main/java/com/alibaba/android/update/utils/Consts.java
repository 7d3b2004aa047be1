/*
 * Holds a message token string and a preference key for the update reminder count.
 */
package com.alibaba.android.update.utils;

public class Consts {
    public static final String TOKEN_MESSAGE_AUTO_UPDATE_DELAY_CHECK = "TOKEN_MESSAGE_AUTO_UPDATE_DELAY_CHECK";
    public static final String PREF_KEY_UPDATE_REMIND_COUNT = "pref_key_update_remind_count";
}
