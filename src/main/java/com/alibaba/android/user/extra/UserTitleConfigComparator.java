/*
 * Orders strings numerically when both parse as int, else by plain String order; the $ipChange
 * dispatcher can take over the call first.
 */
package com.alibaba.android.user.extra;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserTitleConfigComparator implements SerializableComparator<String> {

    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -7545439881970282110L;

    @Override
    public int compare(String lhsx, String rhsx) {
        if (AndroidInstantRuntime.support($ipChange, "65056")) {
            return ((Integer)$ipChange.ipc$dispatch("65056", new Object[]{this, lhsx, rhsx})).intValue();
        }

        // E.g. "9" vs "10" gives -1 here, though String order puts "9" after "10"; "a" or
        // "3000000000" fails to parse and falls back to compareTo.
        try {
            int lhs = Integer.valueOf(lhsx);
            int rhs = Integer.valueOf(rhsx);

            return lhs > rhs ? 1 : (lhs < rhs ? -1 : 0);
        } catch (NumberFormatException e) {
            return lhsx.compareTo(rhsx);
        }
    }
}
