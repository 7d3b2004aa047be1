/*
 * Handles a conversation lookup by opening the result through impl.openConversationWithRewriter
 * with the caller's context and IntentRewriter. When the lookup returns null, a cid without a
 * colon gives a not-exist toast and a trace. A cid with a colon creates a conversation from that
 * cid and opens it through the same rewriter path. Errors from the lookup or the creation are
 * shown as toasts only.
 */
package com.alibaba.android.dingtalkim.impls;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class RewriterConversationCallback implements Callback<Conversation> {
    final IMInterfaceImpl impl;
    final Context context;
    final IntentRewriter rewriter;
    final String cid;

    /**
     * Holds what the asynchronous callbacks need. impl performs the opening on both success paths,
     * so the rewriter is applied to found and created conversations alike.
     */
    RewriterConversationCallback(IMInterfaceImpl impl, Context context, IntentRewriter rewriter, String cid) {
        this.impl = impl;
        this.context = context;
        this.rewriter = rewriter;
        this.cid = cid;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        if (null != conversation) {
            impl.openConversationWithRewriter(context, conversation, rewriter);
        } else {
            // A cid without a colon is treated as a group id, so a null result means nothing is
            // created. A cid with a colon goes on to creation of a single chat.
            if(!cid.contains(":")) {
                AndTools.showToast(R.string.and_ding_conversation_not_exist);
                TraceUtils.trace("im", "", "nav to a group chat which is not exist");
            } else {
                // Creation is given the empty strings, the null, the 1 and the id derived from the
                // cid, the same literal values that ActivityConversationCallback puts into its
                // params object.
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        impl.openConversationWithRewriter(context, conversation, rewriter);
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        AndTools.showErrorToast(errorCode, errorMsg);
                    }
                }, "", "", null, 1, ConversationUtils.getUidFromCid(cid));
            }
        }
    }

    @Override
    public void onProgress(Conversation conversation, int i) {
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        AndTools.showErrorToast(errorCode, errorMsg);
    }
}
