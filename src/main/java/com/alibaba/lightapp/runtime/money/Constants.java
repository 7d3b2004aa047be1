/*
 * Action names and extra keys for request-money pick results: one action for picked users and one
 * for a picked conversation, each carrying the callback id. The last pair is a namespace and a
 * switch key string.
 */
package com.alibaba.lightapp.runtime.money;

public class Constants {
    /**
     * 请款选择联系人结果返回
     */
    public static final String ACTION_REQUEST_MONEY_PICK_RESULT_USERS = "action_request_money_pick_result_contact";
    public static final String ACTION_REQUEST_MONEY_PICK_RESULT_CONVERSATION = "action_request_money_pick_result_conversation";

    public static final String EXTRA_CONTACT_LIST = "extra_contact_list";
    public static final String EXTRA_CONVERSATION = "extra_conversation";
    public static final String EXTRA_CALLBACK_ID = "extra_callback_id";

    public static final String NAMESPACE_LIGHTAPP_LWP = "st_lightapp_lwp";
    public static final String KEY_LIGHTAPP_LWP_SWITCH = "lightapp_rocket_lwp_enable";
}
