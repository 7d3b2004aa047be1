/*
 * Handles long-press menu entries with no real action by showing a coming-soon toast, ignoring
 * every argument, including a null context or message.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 *   长按菜单未定义 或 暂时用不到
 */
public class MenuUnknownHandler implements ChatMenuHandler {
    @Override
    public void handle(Context context, Conversation c, Message msg, long dentryId, ChatMsgMenuContext chatMsgMenuContext) {
        AndTools.showToast(R.string.coming_soon);
    }
}
