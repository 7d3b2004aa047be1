/*
 * Reads subscription settings from the Agua dictionary. getPageSize reads its value once, keeps it
 * in a static field and falls back to 20 when the value is zero or negative; getVibrateEnable
 * reads on every call and defaults to true.
 */
package com.alibaba.android.uc.business.subscribe.utils;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SubscribeAguaHelper {
    private static transient IpChange $ipChange;
    private static Integer pageSize;

    public static int getPageSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90121")) {
            return ((Integer) change.ipc$dispatch("90121", new Object[0])).intValue();
        }
        // After the first call the cached value is returned, so later dictionary changes are not
        // seen by getPageSize.
        if (pageSize == null) {
            pageSize = AguaEntry.getInstance().getDictValue("subscription", "fix_card108_max_fetch_page_size", 20);
            pageSize = pageSize.intValue() > 0 ? pageSize : 20;
        }
        return pageSize.intValue();
    }

    public static boolean getVibrateEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90122")) {
            return ((Boolean) change.ipc$dispatch("90122", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("subscription", "card_108_card_item_click_vibrate_enable", true).booleanValue();
    }
}
