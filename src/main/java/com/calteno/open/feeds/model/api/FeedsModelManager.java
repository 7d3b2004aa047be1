/*
 * Static access point to the feeds model: getEntry returns the shared FeedsModelEntry instance and
 * getEntryBuilder returns a new builder. Either call is handed to the IpChange dispatcher instead
 * when the runtime reports support for that method's key.
 */
package com.calteno.open.feeds.model.api;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;

public final class FeedsModelManager {
    private static transient IpChange $ipChange;

    public static IFeedsModelEntry getEntry() {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "2432");
        if (hasSwitch) {
            return (IFeedsModelEntry) ipChange$.ipc$dispatch("2432", new Object[0]);
        }
        return FeedsModelEntry.getInstance();
    }

    public static IFeedsModelEntry.IBuilder getEntryBuilder() {
        IpChange ipChange$ = $ipChange;
        boolean hasSwitch = AndroidInstantRuntime.support(ipChange$, "2567");
        if (hasSwitch) {
            return (IFeedsModelEntry.IBuilder) ipChange$.ipc$dispatch("2567", new Object[0]);
        }
        // A fresh builder on every call, so injections made on one builder are not seen by
        // another.
        return new FeedsModelEntry.Builder();
    }

}
