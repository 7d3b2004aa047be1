package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.im.Conversation;

/**
 * What the group QR-code card shows about a conversation.
 */
public final class QrCodeUtil {

    private QrCodeUtil() {
    }

    /**
     * The member count is hidden for an organisation's all-staff group, whose size tells the
     * organisation's head count.
     */
    public static boolean hideQRCodeMemberCount(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        String allUserGroup = conversation.extension("isAllUsrGrp");
        return "1".equals(allUserGroup) || "true".equalsIgnoreCase(allUserGroup);
    }

    /** Name of the organisation of an enterprise group among the user's organisations, or "". */
    public static String getOrgTipByConversation(Conversation conversation) {
        String name = ConversationUtils.getOrgNameByConversation(conversation);
        return TextUtils.isEmpty(name) ? "" : name;
    }
}
