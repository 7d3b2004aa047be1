/*
 * Adds a chat message to the user's favourites. It logs a click statistic and passes the context,
 * message and conversation to the favourite interface implementation.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 收藏消息
 */
public class MenuFavoriteHandler implements ChatMenuHandler {
    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void handle(Context context, final Conversation conversation, final Message message, long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75993")) {
            change.ipc$dispatch("75993", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }
        // The favourite call takes both the message and its conversation, so either being null
        // ends the handler with no statistic logged.
        if (conversation == null || message == null) {
            return;
        }

        // The statistic is logged only after the null checks pass.
        DoraemonTools.getStatistics().ctrlClicked("chat_collection_click");
        FavoriteInterface favoriteInterface = FavoriteInterface.getInterfaceImpl();
        favoriteInterface.favoriteMessage(context, message, conversation);
    }
}
