/*
 * Starts multi-select from the "more" menu item. It marks the pressed message as selected and then
 * switches the chat activity's select manager into select mode.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 更多
 */
public class MenuMoreHandler implements ChatMenuHandler{
    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void handle(Context context, Conversation conversation, Message message, long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76036")) {
            change.ipc$dispatch("76036", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }

        // The click statistic is logged before the null checks, so it counts even when nothing
        // else happens.
        DoraemonTools.getStatistics().ctrlClicked("chat_more_click");

        if (conversation == null || message == null) {
            return;
        }

        if (context instanceof ChatMsgBaseActivity) {
            MessagesSelectManager mgr = ((ChatMsgBaseActivity) context).getMessagesSelectManager();
            // The manager may be null, and then nothing is selected. Selecting before entering
            // select mode means the pressed message is already marked when select mode begins.
            if (mgr != null) {
                // 设置消息选中态
                mgr.setMessageSelected(message, true);
                // 进入多选态
                mgr.enterSelectMode();
            }
        }

    }
}
