/*
 * Saves a chat message to the user's space from the long-press menu. handle returns on a null
 * message, allows the save only for messages whose status is SENT or that the current user has
 * read, logs the click, and hands the context, conversation and message to the space interface;
 * any other message gets a forbidden toast instead.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 *   保存到空间
 */
public class MenuSpaceSaveHandler implements ChatMenuHandler {
    @Override
    public void handle(Context context, Conversation c, Message msg, long dentryId, ChatMsgMenuContext chatMsgMenuContext) {
        if (msg == null) {
            return;
        }
        if (msg.status() == Message.MessageStatus.SENT || msg.iHaveRead()) {
            Map<String, String> extra = new HashMap<>();
            extra.put("type", "1");
            DoraemonTools.getStatistics().ctrlClicked("chat_image_save_to_space", extra);
            SpaceInterface.getInterfaceImpl().saveMessage2Space(context, c, msg, new ApiEventListener() {
                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(Object o) {

                }

                // An empty error code means there is nothing to look up, so the localized message
                // is shown directly; otherwise both go to the error toast. Success and progress do
                // nothing here.
                @Override
                public void onException(String errorCode, String localizedMsg) {

                    if (TextUtils.isEmpty(errorCode)) {
                        AndTools.showToast(localizedMsg);
                    } else {
                        AndTools.showErrorToast(errorCode, localizedMsg);
                    }
                }
            });
        } else {
            AndTools.showToast(R.string.chat_menu_space_save_forbidden);
        }
    }
}
