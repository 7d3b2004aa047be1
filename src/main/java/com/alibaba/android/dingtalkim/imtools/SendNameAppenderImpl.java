/*
 * Supplies the name a sender shows in a conversation through an asynchronous Callback. It derives
 * a name scheme from the conversation, then asks NameInterface for the name using the conversation
 * id, its org id and the current uid. The answer is forwarded to the caller: a found name as a
 * string, anything else as onSuccess(null), and errors through onException.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.SendNameAppender;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SendNameAppenderImpl implements SendNameAppender {
    private static transient IpChange $ipChange;

    @Override
    public void getSendName(Conversation conversation, final Callback<String> callback) {
        if (AndroidInstantRuntime.support($ipChange, "72864")) {
            $ipChange.ipc$dispatch("72864", new Object[]{this, conversation, callback});
            return;
        }

        // With no callback there is nobody to answer, so no lookup is made.
        if (callback == null) {
            return;
        }

        // A missing conversation is reported as success with a null name rather than as an error.
        if (conversation == null) {
            callback.onSuccess(null);
            return;
        }

        DingtalkBaseConsts.NAME_SCHEME xpnNameScheme = ConversationUtils.getXPNNameScheme(conversation);
        NameInterface.getInterfaceImpl().getNameToShow(conversation.conversationId(),
                ConversationUtils.getConversationOid(conversation),
                UserEngine.getInstance().getCurrentUid(), xpnNameScheme, new Callback<NameWrapper>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onProgress(NameWrapper nameWrapper, int i) {
                        // Progress updates are not passed on to the caller.
                        if (AndroidInstantRuntime.support($ipChange, "72853")) {
                            $ipChange.ipc$dispatch("72853", new Object[]{this, nameWrapper, new Integer(i)});
                        }
                    }

                    @Override
                    public void onSuccess(NameWrapper nameWrapper) {
                        if (AndroidInstantRuntime.support($ipChange, "72857")) {
                            $ipChange.ipc$dispatch("72857", new Object[]{this, nameWrapper});
                            return;
                        }

                        // Only an existing name is returned. A null wrapper, or one whose exist()
                        // is false, yields null, so the caller sees success either way.
                        if (nameWrapper != null && nameWrapper.exist()) {
                            callback.onSuccess((nameWrapper.getName()));

                        } else {
                            callback.onSuccess(null);

                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (AndroidInstantRuntime.support($ipChange, "72848")) {
                            $ipChange.ipc$dispatch("72848", new Object[]{this, code, reason});
                            return;
                        }
                        // Errors reach the caller with their original code and reason.
                        callback.onException(code, reason);
                    }
                });
    }
}
