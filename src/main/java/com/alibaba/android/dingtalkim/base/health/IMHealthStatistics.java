/*
 * Holds only string constants for IM health statistics. They are an intent key, an argument key,
 * type values naming the page or action a flow started from, and keys naming page-open and send
 * events for single chats, group chats and forwarding.
 */
package com.alibaba.android.dingtalkim.base.health;

/**
 * IM健康统计用到的常量
 */
public class IMHealthStatistics {

    /** Intent Key */
    public static final String INTENT_KEY_IM_NAVIGATOR_FROM = "im_navigator_from";
    public static final String KEY_ARG_TYPE = "type";

    /** 类型 */
    public static final String TYPE_SESSION_LIST = "maipage_msg_list"; // 会话列表
    public static final String TYPE_USER_PROFILE = "profile"; // 个人profile页面
    public static final String TYPE_SEARCH_RESULT = "search_result"; // 搜索结果页面

    public static final String TYPE_CONTACT_GROUP = "contact_group"; // 联系人-群组
    public static final String TYPE_CONTACT_GROUP_CREATE = "contact_group_create"; // contact page- > create group chat
    public static final String TYPE_MAINPAGE_CREATE = "maipage_create"; // 主页-创建

    public static final String TYPE_CHAT_ADD_MEMBER = "single_add_member"; // 单聊页面 - 添加成员

    /**
     * These four values say what a forward or share carries, unlike the values above, which name a
     * page.
     */
    public static final String TYPE_FORWARD_MSG = "msg"; // 转发消息
    public static final String TYPE_FORWARD_SHARE = "share"; // 分享
    public static final String TYPE_FORWARD_CSPACE = "cspace"; // CSpace
    public static final String TYPE_FORWARD_CMAIL = "cmail"; // CMail

    /** key */
    public static final String KEY_PAGE_CHAT = "chat_msg_single_page";
    public static final String KEY_SEND_CHAT = "chat_msg_single_page_send";
    public static final String KEY_PAGE_GROUP = "chat_msg_group_page";
    public static final String KEY_SEND_GROUP = "chat_msg_group_page_send";

    public static final String KEY_PAGE_FORWARD = "chat_trans_click";
    public static final String KEY_SEND_FORWARD = "chat_trans_send_click";
}
