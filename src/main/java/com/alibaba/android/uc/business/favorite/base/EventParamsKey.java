/*
 * Hands out distinct int keys for favorite event parameters from a counter that starts at zero.
 */
package com.alibaba.android.uc.business.favorite.base;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EventParamsKey {
    private static transient /* synthetic */ IpChange $ipChange;
    private static int nextKeyValue;
    /**
     * Static fields start in the order they are written, so when allocateKey runs its own body
     * these four keys get 0, 1, 2 and 3.
     */
    public static final int FAV_NOTIFY_CLICK_KEY = allocateKey();
    public static final int FAV_NOTIFY_WEB_CONFIG_KEY = allocateKey();
    public static final int FAV_TAB_INDEX_KEY = allocateKey();
    public static final int FAV_EDIT_STATE_KEY = allocateKey();

    /**
     * Returns the counter and then advances it; here it is only called from static initializers,
     * which the JVM runs once per class.
     */
    private static int allocateKey() {
        if (AndroidInstantRuntime.support($ipChange, "80619")) {
            return ((Integer) $ipChange.ipc$dispatch("80619", new Object[0])).intValue();
        }
        int i = nextKeyValue;
        nextKeyValue = i + 1;
        return i;
    }
}
