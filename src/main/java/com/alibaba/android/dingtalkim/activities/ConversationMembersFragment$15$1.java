/*
 * Receives the outcome of the addMembers request that $15 sends for employee-based members. On
 * success it calls fragment.applyMembers with the selection stored in $15 and the converted
 * profiles. On failure it commits a fault event, closes the progress dialog, shows the add-members
 * error through ConversationTools and writes a trace line with the error code. Apart from the
 * trace, it follows the same steps as $14$1.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ConversationMembersFragment$15$1 implements Callback<List<Long>> {
    private static transient IpChange $ipChange;
    /**
     * Profiles built from employee records by $15; the List<Long> given to onSuccess is ignored.
     */
    final ArrayList val$converted;
    final ConversationMembersFragment$15 listener;

    ConversationMembersFragment$15$1(ConversationMembersFragment$15 listener, ArrayList arrayList) {
        this.listener = listener;
        this.val$converted = arrayList;
    }

    @Override
    public void onException(String error, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "43087")) {
            $ipChange.ipc$dispatch("43087", new Object[]{this, error, reason});
            return;
        }
        ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13101);
        this.listener.fragment.dismissProgress();
        ConversationTools.getInstance().showAddMembersException(error, reason);
        // Only the error code is appended to the trace text; the reason goes to
        // showAddMembersException but is not traced.
        TraceUtils.trace("im", "ConversationMembersFragment", StringUtils.getAppendString("merge user failed, not group owner, code:", error));
    }

    @Override
    public void onSuccess(List<Long> data) {
        if (AndroidInstantRuntime.support($ipChange, "43097")) {
            // Uses else instead of an early return, with the same effect as the other guards.
            $ipChange.ipc$dispatch("43097", new Object[]{this, data});
        } else {
            this.listener.fragment.applyMembers(this.listener.val$selectedMembers, this.val$converted);
        }
    }

    @Override
    public void onProgress(List<Long> data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "43091")) {
            $ipChange.ipc$dispatch("43091", new Object[]{this, data, progress});
        }
    }
}
