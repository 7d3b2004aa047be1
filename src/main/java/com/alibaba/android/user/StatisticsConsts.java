/*
 * Holds the event names passed to usage statistics; each constant's value is the tracked event id.
 * CLICK_TYPE is the exception: it holds a key=value pair rather than an event name.
 */
package com.alibaba.android.user;

/**
 * 用户模块统计宏
 *
 */
public class StatisticsConsts {
    /* 点击类型 */
    public static final String CLICK_TYPE = "userType=contact";
    /*统计的宏*/
    //通讯录
    /* 联系人宏*/
    public static final String CONTACT_DEPARTMENT = "contact_organization_my_click";
    /**
     * Names do not always echo values: CONTACT_DEPARTMENT holds the "organization_my" event,
     * CONTACT_CHANNEL the "servewindow" one, and LOGIN_DEVICE_SIMULATOR "login_device_mainpage".
     * Search by value when matching reports.
     */
    public static final String CONTACT_ORGANIZATION = "contact_organization_all_click";
    public static final String CONTACT_MANAGE = "org_management_click";
    public static final String CONTACT_FRIEND = "contact_myfriend_button_click";
    public static final String CONTACT_CHANNEL = "contact_servewindow_button_click";
    public static final String CONTACT_GROUP = "contact_group_button_click";
    public static final String CONTACT_CONCERN = "contact_special_focus_button_click";
    public static final String MY_RECRUITMENT_CLICK_PAGE = "my_recruitment_click_page";
    public static final String LOGIN_DEVICE_SIMULATOR = "login_device_mainpage";
    //学员注册进入
    public static final String USER_REGISTER_STU_ENTER = "user_register_stu_enter";
    //学员注册勾选
    public static final String USER_REGISTER_STU_CHECKED = "user_register_stu_checked";
}
