/*
 * Hides the shown voice-to-text translation of a message. It works only when the context is a
 * ChatMsgBaseActivity, whose voice translate manager does the hiding.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Any other context type makes the handler a no-op after its null checks.
 */
public class MenuHideVoiceTranslateHandler implements ChatMenuHandler {

    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void handle(Context context, Conversation conversation, Message message, long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76031")) {
            change.ipc$dispatch("76031", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }
        // A null context or message returns early; the instanceof check below would also reject a
        // null context.
        if(context == null || message == null) {
            return;
        }
        if(context instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity activity = (ChatMsgBaseActivity)context;
            // The message is passed so the manager hides the translation for that message alone.
            activity.getVoiceTranslateManager().hideTranslateVoice(message);
        }

    }
}
