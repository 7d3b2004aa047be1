/*
 * Shared constants for contact screens: relation states, server error codes, a group name, a
 * preference key, broadcast action names and a developer-option key. The class is deprecated.
 */
package com.alibaba.android.dingtalk.userbase;

@Deprecated
public class ContactConsts {

    /**
     * The relation states are plain strings matched by exact equality, not enum values.
     */
    public static final String RELATION_NONE = "none";
    public static final String RELATION_SENDED = "send";
    public static final String RELATION_FRIEND = "friend";

    public static final int ADMIN_DEPT_ID = -1;

    /**
     * Error codes are kept as strings, so compare them with equals rather than as numbers.
     */
    public static final String ErrorNotInvitationRequest = "11011";
    public static final String ErrorDuplicatedRequest = "11022";
    public static final String READ_LOACL_CONTACT_GROUP = "read_local_contact";

    public static final String KEY_VERIFY_STATUS = "KEY_VERIFY_STATUS";

    public static final String ACTION_MANAGE_ORG_UPDATE_VERIFY = "com.workapp.ACTION_MANAGE_ORG_UPDATE_VERIFY";

    public static final String ACTION_SETTINGS_DEVELOPER_MODE_WEBVIEW_DEBUGGABLE = "com.alibaba.android.user.settings.ACTION_SETTINGS_DEVELOPER_MODE_WEBVIEW_DEBUGGABLE";
    public static final String PREF_KEY_DEVELOPERS_OPTIONS_SMART_APP_DEBUGGING = "pref_key_settings_developer_options_smartapp_debugging";
}
