/*
 * Receives the outcome of the addMembers request that $14 sends when it is not merging. On success
 * it calls fragment.applyMembers with the originally selected members and the converted profiles,
 * the same call $14 makes directly in merge mode. On failure it commits a fault event, closes the
 * progress dialog and lets ConversationTools show the add-members error.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ConversationMembersFragment$14$1 implements Callback<List<Long>> {
    private static transient IpChange $ipChange;
    /**
     * Profiles converted by $14 from the received user data, kept so applyMembers can use them
     * after the server accepts; the List<Long> passed to onSuccess is not used.
     */
    final ArrayList val$converted;
    final ConversationMembersFragment$14 listener;

    ConversationMembersFragment$14$1(ConversationMembersFragment$14 listener, ArrayList arrayList) {
        this.listener = listener;
        this.val$converted = arrayList;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "42968")) {
            $ipChange.ipc$dispatch("42968", new Object[]{this, error, reason});
            return;
        }
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13101);
        this.listener.fragment.dismissProgress();
        // The error and reason strings are passed unchanged to showAddMembersException after the
        // progress dialog is closed.
        ConversationTools.getInstance().showAddMembersException(error, reason);
    }

    @Override
    public void onSuccess(List<Long> data) {
        if (AndroidInstantRuntime.support($ipChange, "42995")) {
            $ipChange.ipc$dispatch("42995", new Object[]{this, data});
            return;
        }
        ConversationMembersFragment conversationMembersFragment = this.listener.fragment;
        conversationMembersFragment.applyMembers(this.listener.val$selectedMembers, this.val$converted);
    }

    @Override
    public void onProgress(List<Long> data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "42981")) {
            $ipChange.ipc$dispatch("42981", new Object[]{this, data, progress});
        }
    }
}
