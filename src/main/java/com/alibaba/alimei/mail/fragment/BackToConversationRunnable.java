/*
 * Fills the back-to-conversation banner of a MailDetailFragment from a Conversation. A
 * conversation of type 2 shows one title string and puts the conversation title in the description
 * view. Any other type shows a different title string and passes the conversation id to
 * bindBackToConversation, which fills the rest.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

import unnamed.AppResources;

final class BackToConversationRunnable implements Runnable {

    final Conversation val$conversation;
    final MailDetailFragment val$this$0;

    BackToConversationRunnable(MailDetailFragment mailDetailFragment, Conversation conversation) {
        this.val$this$0 = mailDetailFragment;
        this.val$conversation = conversation;
    }

    public final void run() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.val$conversation.type() == 2) {
            this.val$this$0.fromChatTitleView.setText(this.val$this$0.getString(AppResources.StringRes2.dt_mail_detail_backtoconv_mtm));
            this.val$this$0.fromChatDescView.setText(this.val$conversation.title());
            return;
        }
        this.val$this$0.fromChatTitleView.setText(this.val$this$0.getString(AppResources.StringRes2.dt_mail_detail_backtoconv_oto));
        this.val$this$0.bindBackToConversation(this.val$conversation.conversationId());
    }
}
