/*
 * Resends an unsent chat message once the user confirms in a dialog, handing the same Message
 * object to a new ChatMessageSender for the message's own conversation.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Resend menu.
 */
public class MenuResendHandler implements ChatMenuHandler {
    @Override
    public void handle(final Context context, Conversation conversation, final Message message, long menuSeed,
                       ChatMsgMenuContext extension) {
        // A positive messageId counts as already sent, so only a message with no server id but
        // with a conversation id gets the dialog; anything else returns quietly.
        if (message == null || message.conversation() == null || TextUtils.isEmpty(message.conversation().conversationId())
                || message.messageId() > 0) {
            return;
        }

        new DDAppCompatAlertDialog.Builder(context)
                .setMessage(R.string.chat_message_resend_confirm)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sender is built on the message's own conversation, not on the
                        // conversation argument.
                        new ChatMessageSender(message.conversation()).sendMessage(message, false);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and leaves the message unsent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }
}
