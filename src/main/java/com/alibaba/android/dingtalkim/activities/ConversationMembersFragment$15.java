/*
 * Listener for an employee-info lookup that either adds members or merges them into the selection.
 * Each UserEmployeeInfoModel is converted, using the fragment's corpId, into a
 * ConversationUserProfileObject. Merge mode calls applyMembers at once. Otherwise
 * ConversationTools.addMembers is sent the profiles mapped back through convertMembers, and $15$1
 * finishes the work on its result. When getActivity() is null, onDataReceived returns without any
 * further call.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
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

public class ConversationMembersFragment$15 implements ApiEventListener<List<UserEmployeeInfoModel>> {
    private static transient IpChange $ipChange;
    final ConversationMembersFragment fragment;
    /**
     * When true, no server request is made and applyMembers receives the converted profiles
     * directly.
     */
    final boolean val$isMerge;
    final List val$selectedMembers;

    ConversationMembersFragment$15(ConversationMembersFragment conversationMembersFragment, boolean z, List list) {
        this.fragment = conversationMembersFragment;
        this.val$isMerge = z;
        this.val$selectedMembers = list;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "43182")) {
            $ipChange.ipc$dispatch("43182", new Object[]{this, error, reason});
            return;
        }
        AndTools.showToast(R.string.add_member_failed);
        this.fragment.dismissProgress();
        TraceUtils.trace("im", "ConversationMembersFragment", "merge conversation user exception, code:" + error + ", reason:" + reason);
    }

    @Override
    public void onDataReceived(List<UserEmployeeInfoModel> data) {
        if (AndroidInstantRuntime.support($ipChange, "43152")) {
            $ipChange.ipc$dispatch("43152", new Object[]{this, data});
        } else if (this.fragment.getActivity() != null) {
            ArrayList<ConversationUserProfileObject> converted = new ArrayList<>();
            // Null data leaves converted empty but does not stop the method. Merge mode then calls
            // applyMembers with no new profiles, and the other path calls addMembers with
            // convertMembers of an empty list.
            if (data != null) {
                for (UserEmployeeInfoModel employeeInfo : data) {
                    // getFromEmploy may return null, and that record is then skipped.
                    ConversationUserProfileObject profileObject = ConversationUserProfileObject.getFromEmploy(this.fragment.corpId, employeeInfo);
                    if (profileObject != null) {
                        converted.add(profileObject);
                    }
                }
            }
            if (this.val$isMerge) {
                this.fragment.applyMembers(this.val$selectedMembers, converted);
                return;
            }
            // Unlike $14, which sends the raw received list, this request is built from
            // convertMembers(converted), so records dropped during conversion are left out.
            // Example: 3 records with one failed conversion give 2 profiles and a request built
            // from those 2.
            ConversationTools.getInstance().addMembers(this.fragment.mConversationId, this.fragment.corpId, UserEngine.getInstance().getCurrentUid(), 0, this.fragment.convertMembers(converted), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConversationMembersFragment$15$1(this, converted), Callback.class, this.fragment.getActivity()));
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "43194")) {
            $ipChange.ipc$dispatch("43194", new Object[]{this, data, progress});
        }
    }
}
