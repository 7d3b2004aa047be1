/*
 * Handles the result of the server call that removes one member from the conversation. On success
 * it asks for the updated conversation, which goes to $13$1$1$1$1 for the icon update. It then
 * closes the progress dialog, drops the member from the fragment's cached members list and from
 * the adapter, and redraws the member preview. On failure it commits a fault event and closes the
 * progress. All fragment state is reached through the messageCallback → task → listener → fragment
 * chain.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ConversationMembersFragment$13$1$1$1 implements Callback<List<Long>> {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment$13$1$1 messageCallback;

    ConversationMembersFragment$13$1$1$1(ConversationMembersFragment$13$1$1 messageCallback) {
        this.messageCallback = messageCallback;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "42828")) {
            $ipChange.ipc$dispatch("42828", new Object[]{this, error, reason});
            return;
        }
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13101);
        this.messageCallback.task.listener.fragment.dismissProgress();
    }

    @Override
    public void onSuccess(List<Long> data) {
        if (AndroidInstantRuntime.support($ipChange, "42841")) {
            $ipChange.ipc$dispatch("42841", new Object[]{this, data});
            return;
        }
        // The conversation callback is wrapped through EventButler.newCallback together with the
        // fragment's activity. The fetch is started before the local list is edited, and its
        // result is used only for the removal icon string.
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConversationMembersFragment$13$1$1$1$1(this), Callback.class, this.messageCallback.task.listener.fragment.getActivity()), this.messageCallback.task.listener.fragment.mConversationId);
        this.messageCallback.task.listener.fragment.dismissProgress();
        // drop the removed member from the cached member list
        int i = 0;
        while (i < this.messageCallback.task.listener.fragment.members.size()) {
            ConversationUserProfileObject profileObject = this.messageCallback.task.listener.fragment.members.get(i);
            // A row is skipped when it or its profile is null or its uid differs. Only the first
            // row whose uid equals the removed member's uid is removed, and the break ends the
            // loop. Example: uids [5, null profile, 9, 9], removing 9 deletes index 2 and leaves
            // index 3.
            if (profileObject == null || profileObject.mUserProfile == null || profileObject.mUserProfile.uid != this.messageCallback.task.listener.member.uid) {
                i++;
            } else {
                this.messageCallback.task.listener.fragment.members.remove(i);
                break;
            }
        }
        // The adapter is updated separately from the members list, so the two must both be changed
        // to stay in step.
        this.messageCallback.task.listener.fragment.memberAdapter.removeUser(this.messageCallback.task.listener.member);
        ConversationMembersFragment conversationMembersFragment = this.messageCallback.task.listener.fragment;
        if (conversationMembersFragment.memberAdapter != null) {
            // The preview gets the list returned by getSubUserProfiles(7) and the adapter count
            // read after removeUser, so the count already excludes the removed member.
            conversationMembersFragment.updateMemberPreview(conversationMembersFragment.mConversationId, conversationMembersFragment.memberAdapter.getSubUserProfiles(7), this.messageCallback.task.listener.fragment.memberAdapter.getCount());
        }
    }

    @Override
    public void onProgress(List<Long> data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "42840")) {
            $ipChange.ipc$dispatch("42840", new Object[]{this, data, progress});
        }
    }
}
