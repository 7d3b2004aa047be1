/*
 * Shared constants for the application and approval flow: string keys, broadcast action names, and
 * integer codes for authentication status.
 */
package com.alibaba.android.user.xuexi.util;

public class Constonts {

    /**
     * A constant's name does not always match its value: SUPER_USERNAME_KEY holds APPROVAL_NAME
     * and APPLICATION_ID_KEY holds APPROVAL_ID, so search by value as well as by name.
     */
    public static final String USER_ICON_KEY = "APPLICATION_AVATAR_MEDIAID";
    public static final String USER_PHONE_KEY = "APPLICATION_PHONE";
    public static final String USER_NAME_KEY = "APPLICATION_NAME";
    public static final String USER_ID_KEY = "USER_ID";
    public static final String SUPER_USERNAME_KEY = "APPROVAL_NAME";
    public static final String APPLICATION_STATUS_KEY = "APPLICATION_STATUS";
    public static final String APPLICATION_DATE_KEY = "APPLICATION_DATE";
    public static final String APPLICATION_CERTIF_KEY = "APPLICATION_IS_CERTIF";
    public static final String KEY_CAN_APPROVAL = "KEY_CAN_APPROVAL";
    public static final String REJECT_REASON_KEY = "REJECT_REASON";
    /**
     * Holds the same string as Android's Intent.ACTION_VIEW.
     */
    public static final String ANDROID_INTENRT_VIEW_ACTION = "android.intent.action.VIEW";
    public static final String APPROVAL_PAST_BROADCAST = "approval_past_action";
    public static final String APPROVAL_ALL_SITUATION_ACTION = "approval_all_situation_action";
    public static final String APPLICATION_ID_KEY = "APPROVAL_ID";
    public static final String APPROVAL_STEP = "APPROVAL_STEP";
    public static final String ORG_NAME_KEY="APPLICATION_ORG_NAME";
    public static final String SUPERORG_NAME_KEY="APPLICATION_SUPERORG_NAME";
    public static final String USER_CENTER_SCORE = "user_center_score";

    /**
     * The status codes run from 0 to 4 in steps of one, and 0 marks the error state.
     */
    public static final int ERROR_AUTHENTY_STATUS = 0;
    public static final int WAIT_AUTHENTY_STATUS = 1;
    public static final int ALREADY_AUTHENTY_STATUS = 2;
    public static final int REJECT_AUTHENTY_STATUS = 3;
    public static final int EXPIRE_AUTHENTY_STATUS = 4;
    public static final String CHANGE_SUPERIOR_ORG_ACTION="change_superior_org_action";
}
