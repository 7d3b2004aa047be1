/*
 * Passes the result of a conversation lookup to MailDetailFragment.bindConversation. A success
 * forwards the loaded Conversation and a failure forwards null, so bindConversation has to handle
 * a missing conversation. Progress is ignored.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

final class ConversationLoadCallback implements Callback {

    final MailDetailFragment fragment;

    ConversationLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onProgress(Object obj, int i) {
    }

    public final void onSuccess(Object obj) {
        this.fragment.bindConversation((Conversation) obj);
    }

    public final void onException(String str, String str2) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.fragment.bindConversation(null);
    }
}
