package com.alibaba.lightapp.runtime.miniapp;

/**
 * 小程序列表常量
 *
 */

public class MiniAppListConstants {
    /**
     * 控制小程序的显示蒙层
     */
    public static final String MINI_APP_LIST_SHOW_GUIDE = "mini_app_list_show_guide";

    /**
     * 控制小程序列表的类型:搜索所有的还是会话内的
     */
    public static final String MINI_APP_LIST_TYPE = "mini_app_list_type";

    /**
     * 我的/全部 小程序列表
     */
    public static final String MINI_APP_LIST_TYPE_MY_APPS = "my_applications";

    /**
     * 会话内的 小程序列表
     */
    public static final String MINI_APP_LIST_TYPE_APPS_IN_CHAT = "applications_in_chat";

    /**
     * 返回会话内小程序的最大值
     */
    public static final int MINI_APP_LIST_MAX_LIMIT = 20;
}
