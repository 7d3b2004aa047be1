/*
 * Edit-picture menu handler: after the hook check it tests whether the context is an Activity and
 * takes no further action.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 修改图片
 */
public class MenuEditPicHandler implements ChatMenuHandler {
    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void handle(Context context, Conversation conversation, Message message, long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75987")) {
            change.ipc$dispatch("75987", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }
        if (context instanceof Activity) {
        }

    }
}
