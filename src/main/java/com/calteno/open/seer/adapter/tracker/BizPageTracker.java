/*
 * Wraps an IBizPageTracker service to work out a business page name and a business type for an
 * event item. EventTrackerManager builds it only when the service lookup returns non-null, and
 * calls both methods through it. The args handling is the inherited pass-through.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.service.IBizPageTracker;
import com.calteno.open.seer.port.tracker.IEventItem;

public class BizPageTracker extends BaseSpmTracker<IEventItem> {
    private static transient IpChange $ipChange;
    /**
     * May be null if the constructor is given null; both handle methods then return an empty
     * string instead of delegating.
     */
    private IBizPageTracker bizPageService;

    public BizPageTracker(IBizPageTracker bizPageTracker) {
        this.bizPageService = bizPageTracker;
    }

    /**
     * Delegates to the service unchanged; the empty-string fallback also applies when the service
     * is null.
     */
    public String handleBizPage(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17397")) {
            return (String) ipChange.ipc$dispatch("17397", new Object[]{this, iEventItem});
        }
        IBizPageTracker iBizPageTracker = this.bizPageService;
        if (iBizPageTracker != null) {
            return iBizPageTracker.handleBizPage(iEventItem);
        }
        return "";
    }

    public String handleBizType(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17427")) {
            return (String) ipChange.ipc$dispatch("17427", new Object[]{this, iEventItem});
        }
        IBizPageTracker iBizPageTracker = this.bizPageService;
        if (iBizPageTracker != null) {
            return iBizPageTracker.handleBizType(iEventItem);
        }
        return "";
    }
}
