/*
 * Reports search response states to the statistics service. Each method builds its event, stores
 * the state and passes the event to the IStatistics instance from InterfaceFactory. If a runtime
 * replacement is registered for that method, the call goes there instead.
 */
package com.alibaba.android.search.log.techevent;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TechReport {
    /**
     * Checked at the start of each method, and the local body runs only when support returns
     * false.
     */
    private static transient IpChange $ipChange;

    public static void onContactReport(int state) {
        IpChange change = $ipChange;
        // A registered replacement receives the boxed state, and the local report is skipped.
        if (AndroidInstantRuntime.support(change, "45652")) {
            change.ipc$dispatch("45652", new Object[]{state});
            return;
        }
        StatSearchContactEvent statSearchContactEvent = new StatSearchContactEvent();
        statSearchContactEvent.state = state;
        // Each call builds a new event and looks up the statistics interface again rather than
        // caching it.
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(statSearchContactEvent);
    }

    public static void onConversationReport(int state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45656")) {
            change.ipc$dispatch("45656", new Object[]{state});
            return;
        }
        // Same flow as onContactReport, but for the conversation monitor point.
        StatSearchConversationEvent statSearchConversationEvent = new StatSearchConversationEvent();
        statSearchConversationEvent.state = state;
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(statSearchConversationEvent);
    }
}
