/*
 * Gathers the widget id strings that name ad slots in the app. Every value follows the pattern
 * "ADS_" plus a four-digit number, running without gaps from "ADS_0001" to "ADS_0057" in
 * declaration order, so each id here is distinct. A new slot should take the next free number to
 * keep that true. The class has only static fields and no methods, so it works purely as a
 * constant table.
 */
package com.alibaba.android.dingtalk.ads.base;

/**
 * Each field is public static but not final, so the compiler does not inline the strings where
 * they are used. Code reads the current field value at run time, and any assignment to a field
 * changes what every later reader sees.
 */
public class AdsWidgetIds {
    /**
     * Numbering starts here at "ADS_0001" and continues unbroken through the undescribed ids down
     * to "ADS_0019".
     */
    public static String WIDGET_ID_TIPS = "ADS_0001";
    public static String WIDGET_ID_TAB_MINE = "ADS_0002";
    public static String WIDGET_ID_SERVICE_CENTER = "ADS_0003";
    public static String WIDGET_ID_SETTINGS = "ADS_0004";
    public static String WIDGET_ID_ABOUT = "ADS_0005";
    public static String WIDGET_ID_UPGRADE = "ADS_0006";
    public static String WIDGET_ID_PROMOTION = "ADS_0007";
    public static String WIDGET_ID_TAB_CONTACT = "ADS_0008";
    public static String WIDGET_ID_CREATE_ORG = "ADS_0009";
    public static String WIDGET_ID_TAB_OA = "ADS_0010";
    public static String WIDGET_ID_ADD_APP = "ADS_0011";
    public static String WIDGET_ID_POPUP_DIALOG = "ADS_0012";
    public static String WIDGET_ID_FRIEND = "ADS_0013";
    public static String WIDGET_ID_NEW_FRIEND = "ADS_0014";
    public static String WIDGET_ID_CHANNEL = "ADS_0015";
    public static String WIDGET_ID_SPLASH = "ADS_0016";
    public static String WIDGET_ID_SCAN = "ADS_0017";
    public static String WIDGET_ID_CHANNEL_DETAIL = "ADS_0018";
    /**
     * After this id the numbering carries on at "ADS_0020" with entries that have their own
     * descriptions.
     */
    public static String WIDGET_ID_CHANNEL_CONVERSION = "ADS_0019";
    /**
     * 对外联系人顶部提示
     */
    public static String WIDGET_ID_EXTERNAL_CONTACT = "ADS_0020";

    /**
     * 企业名片的横幅
     */
    public static String WIDGET_ID_EXTERNAL_BANNER = "ADS_0021";
    /**
     * 机器人引导
     */
    public static String WIDGET_ID_ROBOT_GUIDE = "ADS_0022";
    /**
     * 群设置入口设置入口
     */
    public static String WIDGET_ID_GROUP_SETTINGS = "ADS_0023";

    /**
     * 成员中心：机器人列表页，运营推荐机器人
     */
    public static String WIDGET_ID_ROBOT_LIST = "ADS_0024";


    /**
     * +入口企业版广场
     */
    public static String WIDGET_ID_ORG_SQUARE_IN_PLUS = "ADS_0025";

    /**
     * 通讯录广场组织入口
     */
    public static String WIDGET_ID_ORG_SQUARE_IN_CONTACT = "ADS_0026";

    /**
     * 钉钉SP卡
     */
    public static String WIDGET_ID_DING_SIM_CARD = "ADS_0027";

    /**
     * 首页WebView
     */
    public static String WIDGET_ID_FRONT_PAGE_H5 = "ADS_0028";

    /**
     * 首页头部顶部的运营入口
     */
    public static String WIDGET_ID_MAIL_LIST_BANNER = "ADS_0029";

    /**
     * This id and the next three, "ADS_0030" to "ADS_0033", are the only entries after the
     * described block that have no description of their own.
     */
    public static String WIDGET_ID_COMMON_SET = "ADS_0030";

    public static String WIDGET_ID_EFFICIENT_MODE = "ADS_0031";

    public static String WIDGET_ID_NEW_MSG_NOTIFY = "ADS_0032";

    public static String WIDGET_ID_NEW_MSG_NOTIFY_SETTINGS = "ADS_0033";

    /**
     * 管理区轮播
     */
    public static String WIDGET_ID_MANAGEMENT_AREA = "ADS_0034";
    /**
     * IM 聊天窗口 banner
     */
    public static String WIDGET_ID_IM_BANNER = "ADS_0035";

    /**
     * 学习中心卡片，仅手机端，包含emp落地页和会议落地页
     */
    public static String WIDGET_ID_STUDY_CENTER = "ADS_0036";


    /**
     * 发票夹入口
     */
    public static String WIDGET_ID_INVOICE_FOLDER = "ADS_0037";

    //对外联系人参与会话设置外部群聊列表入口
    public static String WIDGET_ID_EXTERNAL_CONTACT_SETTING_PEER_CASE = "ADS_0038";

    //对外联系人统计入口
    public static String WIDGET_ID_EXTERNAL_CONTACT_LIST_STAT = "ADS_0039";

    //DING首页框
    public static String WIDGET_ID_DING_INDEX = "ADS_0040";

    //工作方法推送
    public static String WIDGET_ID_WORK_METHOD_PUSH = "ADS_0041";

    //日历设置入口
    public static String WIDGET_ID_CALENDAR_SETTING = "ADS_0042";

    //日历广告入口
    public static String WIDGET_ID_CALENDAR_ADS = "ADS_0043";

    //ding广告轮播（定制样式）
    public static String WIDGET_ID_DING_ADS = "ADS_0044";

    //任务轮播（定制样式）
    public static String WIDGET_ID_TASK_ADS = "ADS_0045";

    //会议轮播
    public static String WIDGET_ID_MEETING_ADS = "ADS_0046";

    //组织主页
    public static String WIDGET_ID_ORG_HOME_PAGE = "ADS_0047";

    //网盘tip
    public static String WIDGET_ID_DING_DRIVE = "ADS_0048";

    //云文档知识库菜单项引导tip
    public static String WIDGET_ID_DING_DRIVE_KNOWLEDGE = "ADS_0049";

    //工作圈tip
    public static String WIDGET_ID_WORK_CIRCLE = "ADS_0050";

    //勋章墙入口tip
    public static String WIDGET_ID_MEDAL_ENTRY = "ADS_0051";

    //班牌场景下我的面孔 入口
    public static String WIDGET_ID_FACE_ENTRY = "ADS_0052";

    // 智能办公PA
    public static String WIDGET_ID_MY_UNIVERSITY = "ADS_0053";

    // 我的小程序样式
    public static String WIDGET_ID_MY_MINI_APPS = "ADS_0054";

    // 抽奖入口样式
    public static String WIDGET_ID_CHAT_STYLE = "ADS_0055";

    // 挂件样式
    public static String WIDGET_ID_HOME_POP_CREATE_TEAM = "ADS_0056";

    // 当面说界面创建工作圈入口控制
    public static String WIDGET_ID_CREATE_TEAM_F2F = "ADS_0057";
    
}
