package com.alibaba.android.dingtalkim.session;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.category.CategoryTools;

/**
 * Conversation kinds and the ordering rules of the chat list.
 */
public class SessionUtil {
    private SessionUtil() {
    }

    public static boolean isSingleChat(Conversation conversation) {
        return conversation != null && conversation.type() == Conversation.ConversationType.CHAT;
    }

    public static boolean isGroupConversation(Conversation conversation) {
        return conversation != null && conversation.type() == Conversation.ConversationType.GROUP;
    }

    /** the enterprise work-notice conversation (OA) */
    public static boolean isOAConversation(Conversation conversation) {
        return CategoryTools.isOAConversation(conversation);
    }

    /**
     * A one-to-one chat with a system account: the peer uid is one of the system uids named by
     * the cloud setting "study_system_uid_list" (a JSON array of uid strings).
     */
    public static boolean isSystemSession(Conversation conversation) {
        if (!isSingleChat(conversation)) {
            return false;
        }
        long peer = ConversationUtils.getUidFromCid(conversation.conversationId());
        if (peer <= 0) {
            return false;
        }
        String config = AppConfigUtils.getString(IMConstant.KEY_CONFIG_SYSTEM_UIDS);
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        String uid = String.valueOf(peer);
        for (String item : config.replace("[", "").replace("]", "").split(",")) {
            if (uid.equals(item.replace("\"", "").trim())) {
                return true;
            }
        }
        return false;
    }

    /** pinned conversations first; of two pinned ones the later pinned first */
    public static int getTopLevelCompare(Conversation lhs, Conversation rhs) {
        long l = lhs.getTop();
        long r = rhs.getTop();
        return Long.compare(r, l);
    }

    /** the conversation with the more recent activity first */
    public static int getTimeLevelCompare(Conversation lhs, Conversation rhs) {
        return Long.compare(activityTime(rhs), activityTime(lhs));
    }

    private static long activityTime(Conversation conversation) {
        Message latest = conversation.latestMessage();
        return latest != null ? latest.createdAt() : conversation.createdAt();
    }

    /** the video-conference header is added and removed by its header kind */
    public static boolean isAddVideoConfByHeader() {
        return true;
    }

    /** the group-live header is removed by its header kind */
    public static boolean isRemoveGroupLiveByHeader() {
        return true;
    }
}
