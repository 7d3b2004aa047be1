/*
 * Constant names and values for intents that carry an app id and a transfer type, plus a fixed
 * attendance app id. All are compile-time constants.
 */
package com.alibaba.lightapp.runtime.util;

/**
 * @description : 常量
 */
public class Consts {
    public static final String EXIT_WORK_STAT_WEBVIEW = "exit_work_stat_webview";
    public static final String FROM_WORK_STAT = "from_work_stat";
    public static final String INTENT_KEY_APP_ID = "intent_key_app_id";
    public static final String INTENT_KEY_TRANSFER_TYPE = "intent_key_transfer_type";
    public static final long ATTENDANCE_APP_ID = 158L;
    public static final String TRANSFER_TYPE_SHORTCUT = "transfer_type_shortcut";
}
