/*
 * Shared keys and integer codes for the sport feature. They cover preference key names, a
 * timestamp field name, list item view types, dialog row types, step source codes and a day count
 * for reading step history.
 */
package com.alibaba.android.qgsport.consts;

public class SportConst {
    public static final String SP_GUIDE_KEY = "qg_sport_guide_config";
    public static final String SP_SETTINGS_KEY = "qg_sport_settings_config";
    public static final String SP_STEP_SOURCE_KEY = "qg_sport_step_source";

    public static final String CREATED_AT = "createdAt";

    /**
     * Each list item type has its own value from 0 to 10; EMPTY_ORG is 8 and NO_RANKLIST is 7,
     * declared out of numeric order.
     */
    public static final int TYPE_TIPS = 0;
    public static final int TYPE_RANK_BG = 1;
    public static final int TYPE_RANK_JOIN = 2;
    public static final int TYPE_RANK_SELF = 3;
    public static final int TYPE_RANK_NORMAL = 4;
    public static final int TYPE_RANK_NO_FRIENDS = 5;
    public static final int TYPE_RANK_JOIN_REFUSE = 6;
    public static final int TYPE_RANK_EMPTY_ORG = 8;
    public static final int TYPE_RANK_NO_RANKLIST = 7;
    public static final int TYPE_BROADCAST = 9;
    public static final int TYPE_MULTI_BROADCAST = 10;

    public static final int DIALOG_TYPE_DIVIDER = 0;
    public static final int DIALOG_TYPE_SETTING = 1;
    public static final int DIALOG_TYPE_HELP = 2;
    public static final int DIALOG_TYPE_SHARE = 3;
    public static final int DIALOG_TYPE_CANCEL = 4;

    public static final int SOURCE_RECORD = 1;
    public static final int SOURCE_SERVER = 2;

    public static final int READ_HISTORY_DAY_STEP = 7;



}
