/*
 * Shared string keys and settings for the mail module: intent extra names, a preference key, a
 * broadcast action name, client and app identity values, and a fixed data-error message with its
 * code.
 */
package com.alibaba.dingtalk.cspace.mail.utils;

public class MailConstants {

    public static final String INTENT_KEY_ACCOUNT_NAME = "account_name";
    public static final String INTENT_KEY_ORG_ID = "org_id";

    public static final String KEY_UPDATE_DATABASE_TOCIPHER = "pref_key_alimeidb_tocipher";


    public static final String ACTION_ALI_MAIL_TOKEN_EXPIRED = "action_ali_mail_token_expired";

    /**
     * Unlike the keys above, these client and app values are not final and can be reassigned at
     * runtime.
     */
    public static String MAIL_CLIENT_ID = "YOUR_MAIL_CLIENT_ID";

    public static String MAIL_CLIENT_SCRECT = "YOUR_MAIL_CLIENT_SECRET";

    public static String MAIL_APP_NAME = "dingding_android";
    public static String MAIL_APP_KEY = "YOUR_MAIL_APP_KEY";


    public static final String DATA_ERROR_STR = "data error";
    public static final String DATA_ERROR_CODE = "2017";
}
