package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a burn-after-reading (secret) chat with one user on the IM server: a SAFE_CHAT
 * conversation with the burn-chat tag, then opens it. The returned task can be cancelled while
 * the server has not answered.
 */
public class ChatCreator {
    /** conversation tag of burn-after-reading chats (the burn chat list keeps only this tag) */
    public static final long TAG_BURN_CHAT = 4L;
    private static final ChatCreator INSTANCE = new ChatCreator();

    public static ChatCreator getInstance() {
        return INSTANCE;
    }

    private ChatCreator() {
    }

    /**
     * Burn chat with the user picked in the contact chooser.
     *
     * @param statisticsFrom where the creation started (kept on the conversation as "from")
     * @param clearTop       open the new chat clearing the pages above an existing chat page
     */
    public ChatCreateTask createForUser(DingtalkBaseActivity activity, long uid, String statisticsFrom,
                                        ChatCreateTask.ResultCallback callback, boolean clearTop) {
        return start(activity, uid, null, statisticsFrom, clearTop, callback);
    }

    /**
     * Burn chat with the peer of a one-to-one conversation (from its intro page).
     *
     * @param extras extras for the new chat page, may be null
     */
    public ChatCreateTask create(Activity activity, UserProfileObject userProfile, Conversation conversation,
                                 String conversationId, Bundle extras, ChatCreateTask.ResultCallback callback) {
        long uid = userProfile != null ? userProfile.uid : ConversationUtils.convertToCid(conversationId);
        String title = userProfile == null ? null : userProfile.nick;
        return start(activity, uid, title, null, false, callback);
    }

    private ChatCreateTask start(final Activity activity, long uid, String title, String from,
                                 final boolean clearTop, final ChatCreateTask.ResultCallback callback) {
        final ChatCreateTask task = new ChatCreateTask();
        if (activity == null || uid <= 0) {
            if (callback != null) {
                callback.onException("-1", "no user to chat with");
            }
            return task;
        }
        Map<String, String> extension = new HashMap<>();
        if (from != null) {
            extension.put("from", from);
        }
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (task.isCancelled()) {
                    return;
                }
                if (conversation != null && !activity.isFinishing()) {
                    IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, clearTop);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (!task.isCancelled() && callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, title == null ? "" : title, null, null, Conversation.ConversationType.SAFE_CHAT, TAG_BURN_CHAT, extension, uid);
        return task;
    }
}
