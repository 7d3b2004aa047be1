/*
 * Listener for a user-profile lookup that either adds members to the conversation or merges them
 * into the selection. Received UserProfileObjects are converted to ConversationUserProfileObjects.
 * In merge mode applyMembers is called at once. Otherwise ConversationTools.addMembers sends the
 * received list to the server, and $14$1 calls applyMembers once it succeeds. This class closes
 * the progress dialog only on error or when there is nothing to process.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ConversationMembersFragment$14 implements ApiEventListener<List<UserProfileObject>> {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment fragment;
    /**
     * When true, no server call is made and the converted profiles go straight to applyMembers.
     */
    final boolean val$isMerge;
    final List val$selectedMembers;

    ConversationMembersFragment$14(ConversationMembersFragment conversationMembersFragment, boolean z, List list) {
        this.fragment = conversationMembersFragment;
        this.val$isMerge = z;
        this.val$selectedMembers = list;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "43062")) {
            $ipChange.ipc$dispatch("43062", new Object[]{this, error, reason});
            return;
        }
        AndTools.showToast(R.string.add_member_failed);
        TraceUtils.trace("im", "ConversationMembersFragment", "merge user exception, code:" + error + ", reason:" + reason);
        this.fragment.dismissProgress();
    }

    @Override
    public void onDataReceived(List<UserProfileObject> data) {
        if (AndroidInstantRuntime.support($ipChange, "43017")) {
            $ipChange.ipc$dispatch("43017", new Object[]{this, data});
            return;
        }
        // The work is skipped when the fragment has no activity or the data is null or empty, and
        // each of these cases falls through to dismissProgress. Example: an empty list adds
        // nothing and just closes the dialog.
        if (this.fragment.getActivity() != null && data != null && !data.isEmpty()) {
            ArrayList<ConversationUserProfileObject> converted = new ArrayList<>();
            // Iterates over a copy of data. Null entries, and profiles for which
            // getFromUserProfile returns null, are dropped, so converted can be shorter than data.
            for (UserProfileObject userProfile : new ArrayList<>(data)) {
                if (userProfile != null) {
                    ConversationUserProfileObject profileObject = ConversationUserProfileObject.getFromUserProfile(userProfile);
                    if (profileObject != null) {
                        converted.add(profileObject);
                    }
                }
            }
            if (this.val$isMerge) {
                this.fragment.applyMembers(this.val$selectedMembers, converted);
            } else {
                // addMembers is given the original data, including entries dropped from converted;
                // the 0 argument is passed as is, and the result handler is wrapped through
                // EventButler.newCallback with the activity.
                ConversationTools.getInstance().addMembers(this.fragment.mConversationId, this.fragment.corpId, UserEngine.getInstance().getCurrentUid(), 0, data, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConversationMembersFragment$14$1(this, converted), Callback.class, this.fragment.getActivity()));
            }
            return;
        }
        this.fragment.dismissProgress();
    }

    @Override
    public void onProgress(Object data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "43068")) {
            $ipChange.ipc$dispatch("43068", new Object[]{this, data, progress});
        }
    }
}
