/*
 * Starts speech-to-text for a voice message from the long-press menu by delegating to the hosting
 * chat activity's voice translate manager.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 *   语音转码
 */
public class MenuVoiceTranslateHandler implements ChatMenuHandler {
    @Override
    public void handle(Context context, Conversation c, Message msg, long dentryId, ChatMsgMenuContext chatMsgMenuContext) {
        // Nothing happens, not even the click log, unless the message is non-null and the context
        // is a ChatMsgBaseActivity, since the manager is reached only through that activity.
        if (context != null && msg != null && context instanceof ChatMsgBaseActivity) {
            DoraemonTools.getStatistics().ctrlClicked("chat_transtotext_click");
            ((ChatMsgBaseActivity) context).getVoiceTranslateManager().translateVoice(msg, 19);
        }
    }
}
