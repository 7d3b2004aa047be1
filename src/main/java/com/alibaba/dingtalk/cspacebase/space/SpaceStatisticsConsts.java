/*
 * Defines the argument keys and string values used when reporting space-related statistics, plus
 * event names for upload, save and send actions. getStatisticSrc maps a Conversation to one of the
 * chat source values so callers can fill the source argument.
 */
package com.alibaba.dingtalk.cspacebase.space;

import com.alibaba.wukong.im.Conversation;

public class SpaceStatisticsConsts {

    public static final String ARG_TYPE  = "type"; //用来区分发送消息的来源
    public static final String ARG_COUNT = "num"; //传输成功的文件数量

    public static final String APP = "app";
    public static final String MAIL = "mail";
    public static final String SPACE_PROFILE = "spaceprofile";
    public static final String CHAT_ORG = "chatorg";
    public static final String CHAT_GROUP = "chatgroup";
    public static final String CHAT_SINGLE = "chatsingle";
    public static final String FAVORITE = "collection";
    public static final String PIC_PRE = "picturepre";
    public static final String DING = "ding";
    public static final String SPACE_ORG = "spaceorg";
    public static final String SPACE_SHARE = "spacepublic";
    public static final String RECENT = "filedynamic";
    public static final String OTHER = "other";

    public static final String ARG_FROM = "from";
    public static final String ARG_TO = "to";

    /**空间版点击上传*/
    public static final String CLICK_UPLOAD = "space_upload_success_click";
    /**空间版点击保存到我的空间*/
    public static final String CLICK_SAVE_TO_SPACE = "space_save_success_click";

    /**图文混排版IM列表点击发送文件到空间*/
    public static final String CLICK_IM_TRANSFER = "space_im_trans_success_click";
    /**图文混排版发送联系人*/
    public static final String CLICK_SPACE_SEND_TO_IM = "space_send_contact_success_click";

    /**收藏发送到会话*/
    public static final String CLICK_FAVORITE_SEND_TO_IM = "space_mytab_collection_trans";
    /**图文混排版联系人详情发送到会话*/
    public static final String CLICK_SPACE_DETAIL_TO_IM = "space_detail_send_contact_success";
    /**钉盘文件发送到会话*/
    public static final String CLICK_DING_SEND_TO_IM = "space_dingfile_trans";

    /**加号点击收藏发送到会话*/
    public static final String CLICK_PLUS_FAVORITE_SEND_TO_IM = "space_chatbutton_collection_trans";
    /**加号点击空间版发送到会话*/
    public static final String CLICK_PLUS_SPACE_SEND_TO_IM = "space_chatbutton_space_click";


    /**
     * Returns null both for a null conversation and for a type other than 1 or 2, so a null result
     * does not tell these cases apart. For example, type 2 with tag 2 gives "chatorg", type 2 with
     * tag 0 gives "chatgroup", and type 1 gives "chatsingle" whatever its tag.
     */
    public static String getStatisticSrc(Conversation conversation) {
        // 如果是会话模式，则需要传递会话source
        if (conversation == null) {
            return null;
        }

        String source = null;
        // type 1: 单聊, type 2: 群聊 (tag 2: 企业群)
        if (conversation.type() == 1) {
            source = CHAT_SINGLE;
        } else if (conversation.type() == 2) {
            // tag is compared as a long and is checked only for type 2 conversations.
            if (conversation.tag() == 2L) {
                source = CHAT_ORG;
            } else {
                source = CHAT_GROUP;
            }
        }
        return source;
    }

}
