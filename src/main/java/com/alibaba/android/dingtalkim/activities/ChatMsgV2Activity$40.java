/*
 * Message-action listener that routes per-message events from the chat screen to the activity and
 * its helpers. Mail item clicks copy the message id into the mail object and open forwarding or
 * replies through MailInterface. Other events go to the activity's optional listeners, card
 * adapter, forward handler or processing helpers, each behind a null check where the target is a
 * field. Changes to a type-700 message can clear the conversation's stored unread-announcement
 * marker and refresh the options menu.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.pnf.dex2jar6;

import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.HandlerFactory;
import unnamed.HandlerTypes;
import unnamed.MessageActions;
import unnamed.MessageHandler;
import unnamed.MessageProcessor;

final class ChatMsgV2Activity$40 implements MessageActions.MessageActionListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$40(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onItemClicked(final Message message, final MessageActions.ClickedItem clickedItem) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // The clicked item's data must be a MailDo, or the cast throws ClassCastException. Its
        // mailId is overwritten with the message id in decimal, for example 12345 becomes "12345",
        // before any action is checked.
        final MailDo mailDo = (MailDo)clickedItem.data;
        mailDo.mailId = Long.toString(message.messageId());
        // Actions are tested in turn: FORWARD shows the mail with mode 3, action 0 (logged as a
        // reply) forwards with mode 1, and REPLY_ALL forwards with mode 2. Any other action only
        // sets the mail id.
        if (clickedItem.action == MessageActions.ClickedItem.FORWARD) {
            CallbackFactory.getTracker().ctrlClicked("mail_chat_transmit_click");
            MailInterface.getInstance().showMailAt(this.this$0, mailDo, 3);
            return;
        }
        if (clickedItem.action == 0) {
            boolean isChat = false;
            // The conversation is passed on only when its type is 1; for other types, or with no
            // conversation, forwardMail gets null.
            if (this.this$0.getCurrentConversation() != null && this.this$0.getCurrentConversation().type() == 1) {
                isChat = true;
            }
            CallbackFactory.getTracker().ctrlClicked("mail_chat_reply_click");
            MailInterface.getInstance().forwardMail(this.this$0, mailDo, isChat ? this.this$0.getCurrentConversation() : null, 1);
            return;
        }
        if (clickedItem.action == MessageActions.ClickedItem.REPLY_ALL) {
            CallbackFactory.getTracker().ctrlClicked("mail_chat_replyall_click");
            // Unlike the action-0 branch, reply-all passes the current conversation whatever its
            // type, including null.
            MailInterface.getInstance().forwardMail(this.this$0, mailDo, this.this$0.getCurrentConversation(), 2);
        }
    }

    @Override
    public final void onMessageAdded(final Message message) {
        if (this.this$0.messageListener != null) {
            this.this$0.messageListener.onMessageAdded(message);
        }
        if (this.this$0.secondaryListener != null) {
            this.this$0.secondaryListener.onMessageAdded(message);
        }
    }

    @Override
    public final void onMessageChanged(final Message message) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // menuChanged starts true and is turned off unless the marker was removed, so the options
        // menu is invalidated only when announceUnread was actually dropped.
        boolean menuChanged = true;
        // A changed message equal to the selected one clears the selection, whatever its content
        // type.
        if (this.this$0.selectedMessage != null && this.this$0.selectedMessage.equals(message)) {
            this.this$0.clearSelectedMessage();
        }
        if (message != null && message.messageContent().type() == 700) {
            final Conversation conversation = this.this$0.conversation;
            final long messageId = message.messageId();
            boolean announceCleared;
            if (conversation != null) {
                final Map<String, String> localExtras = conversation.localExtras();
                if (localExtras != null && localExtras.containsKey("announceUnread")) {
                    // A non-positive message id clears the marker unconditionally. A positive id
                    // clears it only when its string form equals the stored value, so id 42
                    // matches "42". Each removal also drops announceUnreadCreateTime and writes
                    // the extras back with updateLocalExtras.
                    if (messageId <= 0L) {
                        localExtras.remove("announceUnread");
                        localExtras.remove("announceUnreadCreateTime");
                        conversation.updateLocalExtras(localExtras);
                        announceCleared = menuChanged;
                    }
                    else if (String.valueOf(messageId).equals(localExtras.get("announceUnread"))) {
                        localExtras.remove("announceUnread");
                        localExtras.remove("announceUnreadCreateTime");
                        conversation.updateLocalExtras(localExtras);
                        announceCleared = menuChanged;
                    }
                    else {
                        announceCleared = false;
                    }
                }
                else {
                    announceCleared = false;
                }
            }
            else {
                announceCleared = false;
            }
            if (!announceCleared) {
                menuChanged = false;
            }
            if (menuChanged) {
                this.this$0.supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public final void onMessageDelivered(final Message message) {
        if (this.this$0.secondaryListener != null) {
            this.this$0.secondaryListener.onMessageRemoved(message);
        }
    }

    @Override
    public final void onMessageForward(final Message message) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (message != null) {
            final MessageHandler handler = HandlerFactory.getInstance().getHandler(HandlerTypes.Type.FORWARD);
            if (handler != null) {
                // The forward handler receives the message's own conversation, not the activity's
                // current one, together with the activity's extraParams. Nothing happens when no
                // FORWARD handler is registered.
                handler.handle(this.this$0, message.conversation(), message, this.this$0.extraParams, null);
            }
        }
    }

    @Override
    public final void onMessageRead(final Message message) {
        if (this.this$0.outgoingListener != null) {
            this.this$0.outgoingListener.onMessageRemoved(message);
        }
    }

    @Override
    public final void onMessageRefreshed(final Message message) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // Only content types 202 and 254 trigger a full card adapter refresh; null messages or
        // null content are ignored.
        if (message != null && message.messageContent() != null && (message.messageContent().type() == 202 || message.messageContent().type() == 254) && this.this$0.cardAdapter != null) {
            this.this$0.cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onMessageRemoved(final Message message) {
        if (this.this$0.notificationHandler != null) {
            this.this$0.notificationHandler.onMessageChanged(message);
        }
    }

    @Override
    public final void onMessageResend(final Message message) {
        // A resend goes through the activity's onMessageSent like a new send, and the emotion
        // panel is then closed.
        this.this$0.onMessageSent(message);
        ChatMsgV2Activity.hideEmotionPanel(this.this$0);
    }

    @Override
    public final void onMessageUpdated(final Message message) {
        if (this.this$0.messageListener != null) {
            this.this$0.messageListener.onMessageRemoved(message);
        }
    }

    @Override
    public final void onProcessEnd(final Message message, final MessageActions.ProcessingListener processingListener) {
        // Processing start and end are both delegated to MessageProcessor with the activity
        // context and the caller's listener.
        MessageProcessor.finishProcessing(this.this$0.context, message, processingListener);
    }

    @Override
    public final void onProcessStart(final Message message, final MessageActions.ProcessingListener processingListener) {
        MessageProcessor.startProcessing(this.this$0.context, message, processingListener);
    }
}
