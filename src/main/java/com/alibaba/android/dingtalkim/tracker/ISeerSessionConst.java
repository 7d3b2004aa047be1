/*
 * Holds the key names and fixed values used to build tracker events for conversation-list and
 * message clicks. SeerSessionImpl implements it so it can use these names unqualified.
 */
package com.alibaba.android.dingtalkim.tracker;

public interface ISeerSessionConst {

    //会话列表页面
    String IM_SESSION_BIZ_PAGE = "my_conversation_list";

    // 会话类型
    String KEY_CONVERSATION_TYPE = "conversation_type";

    // 会话tag
    String KEY_CONVERSATION_TAG = "conversation_tag";

    // 内容标题
    String KEY_CONTENT_TITLE = "content_title";

    // 主题
    String KEY_CONVERSATION_TITLE = "conversation_title";
    // 会话id
    String KEY_CONVERSATION_ID = "conversation_id";
    // 会话入口模块
    String MODULE_IM_CONVERSATION_MDL = "im_conversation_mdl";
    // 会话入口元素
    String ELEMENT_IM_CONVERSATION_ENTRANCE_BAR = "im_conversation_entrance_bar";

    // 标题
    String KEY_TITLE = "title";
    // Uri
    String KEY_URL = "url";

    String KEY_MSG_TYPE = "msg_type";
    String KEY_SUB_TYPE = "sub_type";

    String KEY_RESOURCE_ID = "resource_id";
    String KEY_RESOURCE_TYPE = "resource_type";

    String KEY_ORIGIN_SCENEE = "origin_scene";

    /**
     * These two, with the template id key below, are also used as values of origin_scene rather
     * than only as map keys.
     */
    String KEY_SINGLE_CHAT = "single";
    String KEY_GROUP_CHAT = "group";
    String KEY_TEMPLATE_ID = "template_id";
}
