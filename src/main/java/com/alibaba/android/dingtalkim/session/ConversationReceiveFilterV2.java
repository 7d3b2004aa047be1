/*
 * Decides whether a received conversation is hidden: filter returns true to drop it and false to
 * keep it. It derives the peer uid from the conversation id, refreshes the cloud-controlled lists
 * through the parent class, then applies three checks in order: hidden single chats, a tag
 * whitelist combined with a uid blacklist, and otherwise a uid whitelist. Every drop is reported
 * through uploadMonitorInfo before returning true.
 */
package com.alibaba.android.dingtalkim.session;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;

public class ConversationReceiveFilterV2 extends AbsConversationReceiveFilter {

    public static ConversationReceiveFilterV2 getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's
     * class-initialisation rules create the singleton lazily and exactly once.
     */
    private static class InstanceHolder {
        private static ConversationReceiveFilterV2 INSTANCE = new ConversationReceiveFilterV2();
    }

    private ConversationReceiveFilterV2() {
    }

    static {
        //配置本地默认的tag白名单
        whiteTags = new int[]{0, 1, 2, 5, 6 };
    }


    /**
     * For a two-part id "a:b", returns whichever side is not the current user. With current uid
     * 100, "100:200" gives "200" and "300:100" gives "300". Any other shape uses the first part,
     * and any exception leaves uid at 0, so the result is "0".
     */
    private static String parseUid(String cid) {
        long uid = 0L;
        try {
            String[] ids = cid.split(":");
            if (ids.length == 2) {
                long id1 = ConvertVoUtil.toLong(ids[0]);
                if (id1 == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                    long id2 = ConvertVoUtil.toLong(ids[1]);
                    uid = id2;
                } else {
                    uid = ConvertVoUtil.toLong(ids[0]);
                }
            } else {
                uid = ConvertVoUtil.toLong(ids[0]);
            }
        } catch (Exception e) {
            TraceUtil.infoOnce("ConversationReceiveFilterV2", "filter getUid crash " + e.toString());
        }
        return String.valueOf(uid);

    }

    private static boolean isInBlackList(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (String blackUid : blackUids) {
                if (TextUtils.equals(blackUid, uid)) {
                    return true;
                }
            }
        }
        return false;
    }


    private static boolean isWhiteTag(long tag) {
        //检查是否 在白名单内
        for (int whiteTag : whiteTags) {
            if (tag == whiteTag) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInWhiteList(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (String whiteUid : whiteUids) {
                if (TextUtils.equals(whiteUid, uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean filter(Conversation conversation) {
        // Null conversations and conversations with an empty id are kept, not filtered.
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            TraceUtil.infoOnce("ConversationReceiveFilterV2", "filter conversation 或 cid 为空");
            return false;
        }

        String cid = conversation.conversationId();
        String uid = parseUid(cid);
        //检查拉取云设置
        loadCloudSetting("st_im_conv_control", "uid_white_list", "uid_black_list", "tag_white_list");


        //A、单聊隐藏过滤发生在标签过滤之前
        if (isSingleChat(conversation) && isHiddenSingleChat()) {
            uploadMonitorInfo(cid, uid, conversation.tag());
            TraceUtil.infoOnce("ConversationReceiveFilterV2", "会话被过滤！！！cid=" + cid);
            return true;
        }

        // Whitelisted tags are kept unless the uid is blacklisted; all other tags are dropped
        // unless the uid is whitelisted.
        if (isWhiteTag(conversation.tag())) {
            //C、在标签白名单中
            if (isInBlackList(uid)) {
                //按照黑白名单方案过滤
                uploadMonitorInfo(cid, uid, conversation.tag());
                return true;
            }
            return false;
        }

        //B、不在标签白名单中
        if (isInWhiteList(uid)) {
            return false;
        }

        uploadMonitorInfo(cid, uid, conversation.tag());
        return true;
    }
}
