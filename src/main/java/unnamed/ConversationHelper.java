package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * Which chats a live stream can be started in or shared to: group conversations the user is still
 * a member of (status normal); and the single chat a call page opens with its peer (the
 * business number the call went through is not shown by this version's chat).
 */
public final class ConversationHelper {

    private ConversationHelper() {
    }

    public static boolean isLiveConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.type() == Conversation.ConversationType.GROUP
                && conversation.status() == Conversation.ConversationStatus.NORMAL;
    }

    public static void openConversation(final Activity activity, long uid, TelBizNumInfo bizNumInfo) {
        if (activity == null || uid <= 0) {
            return;
        }
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    IMInterface.getInstance().openConversation(activity, conversation, false);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, "", "", null, 1, Long.valueOf(uid));
    }

    public static void openConversation(Activity activity, UserIdentityObject user, Bundle extras, TelBizNumInfo bizNumInfo) {
        if (user != null) {
            openConversation(activity, user.uid, bizNumInfo);
        }
    }
}
