/*
 * String keys for switches consulted before the user logs in; each value is the exact name looked
 * up, so changing one changes which switch is read.
 */
package com.alibaba.android.user.service;

public class NoLoginSwitchKeyConsts {
    public static final String KEY_PRIVACY_CONFIRM = "PrivacyConfirm";

    public static final String KEY_ORG_NAME_REQUIRED = "OrgNameRequired";

    public static final String KEY_ALIPAY_LOGIN = "AlipayLogin";

    public static final String KEY_LOGIN_BY_ICBU = "icbuLogin";

    public static final String KEY_REGISTER_IDENTITY = "registerIdentity";

    public static final String KEY_PRIVACY_CONFIRM_EU = "check_license";

    public static final String KEY_REGISTER_JOIN_TEAM = "register_new_user_guide";
}
