/*
 * Orders conversations with nulls first, then by SessionUtil's top-level comparison, falling back
 * to its time comparison when that ties.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

public class WkConversationComparator implements Comparator<Conversation> {
    private static transient IpChange $ipChange;

    @Override
    public int compare(Conversation lhs, Conversation rhs) {
        if (AndroidInstantRuntime.support($ipChange, "72895")) {
            return (int) $ipChange.ipc$dispatch("72895", new Object[]{this, lhs, rhs});
        }

        // A null lhs with a non-null rhs gives -1, the reverse gives 1, and two nulls give 0.
        if (lhs == null || rhs == null) {
            return rhs != null ? -1 : (lhs != null ? 1 : 0);
        }

        int topLevelCompare = SessionUtil.getTopLevelCompare(lhs, rhs);
        return 0 == topLevelCompare ? SessionUtil.getTimeLevelCompare(lhs, rhs) : topLevelCompare;
    }
}
