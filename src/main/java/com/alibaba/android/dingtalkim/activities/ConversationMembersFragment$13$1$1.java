/*
 * Receives the system message built for a member removal and uses it to start that removal on the
 * server. On success it calls ConversationService.removeMembers with the conversation id, the
 * built message and the uid of the member to remove. It sends that result to a new $13$1$1$1
 * handler, which updates the fragment.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConversationMembersFragment$13$1$1 implements Callback<Message> {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment$13$1 task;

    ConversationMembersFragment$13$1$1(ConversationMembersFragment$13$1 task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "42904")) {
            $ipChange.ipc$dispatch("42904", new Object[]{this, message});
            return;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // The removal handler is wrapped through EventButler.newCallback with the fragment's
        // activity before removeMembers is called, and the result arrives through that wrapper.
        Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConversationMembersFragment$13$1$1$1(this), Callback.class, this.task.listener.fragment.getActivity());
        ConversationMembersFragment$13 listener = this.task.listener;
        // Only the single uid from listener.member is removed; the users list passed to
        // buildSystemMessageAsync affects the message, not which member is removed.
        service.removeMembers(callback, listener.fragment.mConversationId, message, listener.member.uid);
    }

    /**
     * If building the message fails, the member is not removed; the failure goes to the removal
     * callback, which reports it and closes the progress.
     */
    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "42887")) {
            $ipChange.ipc$dispatch("42887", new Object[]{this, error, reason});
            return;
        }
        Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConversationMembersFragment$13$1$1$1(this), Callback.class, this.task.listener.fragment.getActivity());
        // Calling onException on the wrapper directly reuses the handler's fault-event and
        // dismissProgress steps without making any server call.
        callback.onException(error, reason);
    }

    @Override
    public void onProgress(Message data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "42898")) {
            $ipChange.ipc$dispatch("42898", new Object[]{this, data, progress});
        }
    }
}
