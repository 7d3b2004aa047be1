/*
 * Binds each searchable local function to a numeric id, an icon drawable resource, a name string
 * resource, a description resource and an i18n flag. The constructors chain from three to five
 * arguments: a missing description becomes 0 and a missing flag becomes true. getValue maps an id
 * back to its constant through an explicit switch and returns null for ids it does not list. The
 * ids in the constant list and the switch cases are separate copies, so adding or renumbering a
 * constant means editing both.
 */
package com.alibaba.android.search.utils;

import unnamed.AppResources3;

/**
 * The ids run from 0 to 29 without gaps and in declaration order, so each constant's mId equals
 * its ordinal().
 */
public enum FunctionLocalData {
    START_GROUP_CHAT(0, AppResources3.drawable.function_icon_chat, AppResources3.string.dt_search_function_group_chat),
    START_SECURITY_CHAT(1, AppResources3.drawable.function_icon_security_chat, AppResources3.string.dt_search_function_security_chat),
    JOIN_GROUP_APPLY(2, AppResources3.drawable.function_icon_join_group_apply, AppResources3.string.dt_search_function_join_group_apply),
    /**
     * Constants built with the five-argument form pass description 0 and mSupportI18N false; those
     * built with three arguments get true. No constant supplies a nonzero description.
     */
    FILE_HELPER(3, AppResources3.drawable.function_icon_file_helper, AppResources3.string.dt_search_function_file_assistant, 0, false),
    SECRETARY(4, AppResources3.drawable.function_icon_secretary, AppResources3.string.dt_search_function_secretary, 0, false),
    MANAGER_ASSISTANT(5, AppResources3.drawable.function_icon_manage_assistant, AppResources3.string.dt_search_function_manage_assistant, 0, false),
    SECURITY_HELPER(6, AppResources3.drawable.function_icon_security_helper, AppResources3.string.dt_search_function_security_helper, 0, false),
    TEAM_APPLY(7, AppResources3.drawable.function_icon_team_apply, AppResources3.string.dt_search_function_team_apply),
    ADD_FRIEND(8, AppResources3.drawable.function_icon_addfriend, AppResources3.string.dt_search_function_add_contacts),
    FRIEND_REQUEST(9, AppResources3.drawable.function_icon_friend_request, AppResources3.string.dt_search_function_friend_request),
    SCAN(10, AppResources3.drawable.function_icon_qrcode, AppResources3.string.dt_search_function_scan),
    CALL(11, AppResources3.drawable.function_icon_call, AppResources3.string.dt_search_function_call, 0, false),
    DING(12, AppResources3.drawable.function_icon_ding, AppResources3.string.dt_search_function_ding),
    MAIL(13, AppResources3.drawable.function_icon_cmail, AppResources3.string.dt_search_function_cmail),
    SPACE(14, AppResources3.drawable.function_icon_cspace, AppResources3.string.dt_search_function_cpace),
    SPORT(15, AppResources3.drawable.function_icon_sport, AppResources3.string.dt_search_function_sport, 0, false),
    DING_ASSISTANT(16, AppResources3.drawable.function_icon_ding_helper, AppResources3.string.dt_functional_ding_assistant),
    RED_PACKAGE(17, AppResources3.drawable.function_icon_red_package, AppResources3.string.dt_functional_redpocket_assistant, 0, false),
    PROMOTION_HELPER(18, AppResources3.drawable.function_icon_promotion_helper, AppResources3.string.dt_search_function_promotion_helper, 0, false),
    SERVICE_CENTER(19, AppResources3.drawable.function_icon_service_center, AppResources3.string.dt_setting_my_service, 0, false),
    FAVORITE(20, AppResources3.drawable.function_icon_favorite, AppResources3.string.dt_search_function_favorite),
    CREATE_ORG(21, AppResources3.drawable.function_icon_create_org, AppResources3.string.dt_contact_my_info_create_team),
    SPACE_KNOWLEDGE(22, AppResources3.drawable.function_icon_cspace_knowledge, AppResources3.string.dt_search_function_cspace_knowledge, 0, false),
    ORG_SQUARE(23, AppResources3.drawable.function_icon_org_square, AppResources3.string.dt_search_function_org_square, 0, false),
    PROJECTION(24,AppResources3.drawable.function_icon_projection, AppResources3.string.dt_search_function_projection, 0, false),
    ATTEND_SCHEDULING(25, AppResources3.drawable.function_icon_attend_scheduling, AppResources3.string.dt_search_function_attend_admin),
    ATTEND(26, AppResources3.drawable.function_icon_attend, AppResources3.string.dt_search_function_attend),
    ATTEND_STATISTICS(27, AppResources3.drawable.function_icon_attend_statistics, AppResources3.string.dt_search_function_attend_statistics),
    ATTEND_EXPORT_REPORT(28, AppResources3.drawable.function_icon_attend_export_report, AppResources3.string.dt_search_function_attend_export_report),
    SHOPPING_CUSTOMER_MESSAGE(29, AppResources3.drawable.function_icon_shopping_customer_message, AppResources3.string.dt_im_converation_taobao_list_title)
    ;
    /**
     * Delegates with description 0, which then takes the four-argument path and gets mSupportI18N
     * true.
     */
    FunctionLocalData(int id, int icon, int name) {
        this(id, icon, name, 0);
    }

    /**
     * No constant calls this form directly; it fills in mSupportI18N as true.
     */
    FunctionLocalData(int id, int icon, int name, int desc) {
        this(id, icon, name, desc, true);
    }

    /**
     * The field initializers below run before this body, so the values assigned here are the ones
     * that remain.
     */
    FunctionLocalData(int id, int icon, int name, int desc, boolean isI18N) {
        mId = id;
        mAvatarResId = icon;
        mNameResId = name;
        mDescResId = desc;
        mSupportI18N = isI18N;
    }

    /**
     * These fields are public and not final, and each enum constant is a single shared instance,
     * so a write to one of them is seen by every holder of that constant.
     */
    public int mId;
    public int mAvatarResId = 0;
    public int mNameResId = 0;
    public int mDescResId = 0;
    public boolean mSupportI18N = false;

    /**
     * Looks up a constant by its mId value through the switch, not through values(): getValue(12)
     * returns DING and getValue(29) returns SHOPPING_CUSTOMER_MESSAGE.
     */
    public static FunctionLocalData getValue(int id) {
        switch (id) {
            case 0:
                return START_GROUP_CHAT;
            case 1:
                return START_SECURITY_CHAT;
            case 2:
                return JOIN_GROUP_APPLY;
            case 3:
                return FILE_HELPER;
            case 4:
                return SECRETARY;
            case 5:
                return MANAGER_ASSISTANT;
            case 6:
                return SECURITY_HELPER;
            case 7:
                return TEAM_APPLY;
            case 8:
                return ADD_FRIEND;
            case 9:
                return FRIEND_REQUEST;
            case 10:
                return SCAN;
            case 11:
                return CALL;
            case 12:
                return DING;
            case 13:
                return MAIL;
            case 14:
                return SPACE;
            case 15:
                return SPORT;
            case 16:
                return DING_ASSISTANT;
            case 17:
                return RED_PACKAGE;
            case 18:
                return PROMOTION_HELPER;
            case 19:
                return SERVICE_CENTER;
            case 20:
                return FAVORITE;
            case 21:
                return CREATE_ORG;
            case 22:
                return SPACE_KNOWLEDGE;
            case 23:
                return ORG_SQUARE;
            case 24:
                return PROJECTION;
            case 25:
                return ATTEND_SCHEDULING;
            case 26:
                return ATTEND;
            case 27:
                return ATTEND_STATISTICS;
            case 28:
                return ATTEND_EXPORT_REPORT;
            case 29:
                return SHOPPING_CUSTOMER_MESSAGE;
            // Any id outside 0..29, such as 30 or -1, yields null, so callers must check the
            // result before reading its fields.
            default:
                return null;
        }
    }
}
