/*
 * Copies a link message's URL to the clipboard, passing a success message string to the clipboard
 * helper. It does nothing unless the content is type 102 linked content with a non-empty URL.
 */
package com.alibaba.android.dingtalkim.menu;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class MenuCopyLinkHandler implements ChatMenuHandler {

    /**
     * Package-private, so instances come from code in this package, such as
     * ChatMenuHandlerFactory.
     */
    MenuCopyLinkHandler() {
    }

    @Override
    public void handle(Context context, Conversation conversation, Message message, long messageId,
                       ChatMsgMenuContext context2) {
        // conversation is not used below, but it must still be non-null for the copy to run.
        if (context == null || conversation == null || message == null) {
            return;
        }
        MessageContent messageContent = message.messageContent();
        if (messageContent != null && messageContent.type() == 102 && messageContent instanceof MessageContent.LinkedContent) {
            String url = ((MessageContent.LinkedContent) messageContent).url();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The success text is read from the application, not from the passed context.
            ClipboardWrapper.copyContentToClipBoard(context, url, DingtalkBase.getInstance().getApplication().getString(
                            R.string.chat_copy_is_success));
        }
    }
}
