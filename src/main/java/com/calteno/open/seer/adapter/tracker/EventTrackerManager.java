/*
 * Picks a tracker for each event by its eventId and offers per-step calls (business args, event
 * args, business page, business type) that delegate to it. The call, click and pageview trackers
 * are created on first use and then reused. Any other id goes to one shared BaseSpmTracker. The
 * business-page tracker is built from the IBizPageTracker service at construction, or later when
 * onServiceInject reports that service. Until it exists, the business page and type both come back
 * as empty strings.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.service.IBizPageTracker;
import com.calteno.open.seer.port.tracker.IEventItem;
import com.calteno.open.seer.service.IServiceChangeListener;
import com.calteno.open.seer.service.ServiceManager;

import java.util.Map;

public class EventTrackerManager implements IServiceChangeListener {
    private static transient IpChange $ipChange;
    /**
     * Stays null until ServiceManager returns an IBizPageTracker. It is typed as IEventTracker, so
     * readers test for BizPageTracker before casting.
     */
    private IEventTracker bizPageTracker;
    /**
     * Like the click, page and fallback fields, filled on the first matching get and kept for the
     * life of this manager.
     */
    private IEventTracker callTracker;
    private IEventTracker clickTracker;
    private IEventTracker fallbackTracker;
    private IEventTracker pageTracker;

    public EventTrackerManager() {
        initBizPageTracker();
    }

    /**
     * Leaves the field untouched when the lookup returns null, so a later injection can still fill
     * it.
     */
    private void initBizPageTracker() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17903")) {
            ipChange.ipc$dispatch("17903", new Object[]{this});
            return;
        }
        IBizPageTracker iBizPageTracker = ServiceManager.getService(IBizPageTracker.class);
        if (iBizPageTracker != null) {
            this.bizPageTracker = new BizPageTracker(iBizPageTracker);
        }
    }

    /**
     * Matching is exact and case-sensitive. "click" gets the ClickTracker, while "Click" or
     * "state" falls to the shared BaseSpmTracker. A null eventId makes the string switch throw
     * NullPointerException.
     */
    public IEventTracker get(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17736")) {
            return (IEventTracker) ipChange.ipc$dispatch("17736", new Object[]{this, iEventItem});
        }
        String eventId = iEventItem.eventId();
        switch (eventId) {
            case "call":
                if (this.callTracker == null) {
                    this.callTracker = new CallTracker();
                }
                return this.callTracker;
            case "click":
                if (this.clickTracker == null) {
                    this.clickTracker = new ClickTracker();
                }
                return this.clickTracker;
            case "pageview":
                if (this.pageTracker == null) {
                    this.pageTracker = new PageTracker();
                }
                return this.pageTracker;
            default:
                if (this.fallbackTracker == null) {
                    this.fallbackTracker = new BaseSpmTracker();
                }
                return this.fallbackTracker;
        }
    }

    /**
     * Feeds the item's own business args into the chosen tracker. For "pageview" this adds
     * page_url to that same map.
     */
    public Map<String, String> handleBizArgs(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17786") ? (Map) ipChange.ipc$dispatch("17786", new Object[]{this, iEventItem}) : get(iEventItem).handleBizArgs(iEventItem.getBizArgs());
    }

    /**
     * Returns an empty string until the business-page service has been found.
     */
    public String handleBizPage(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17821")) {
            return (String) ipChange.ipc$dispatch("17821", new Object[]{this, iEventItem});
        }
        IEventTracker iEventTracker = this.bizPageTracker;
        if (iEventTracker instanceof BizPageTracker) {
            return ((BizPageTracker) iEventTracker).handleBizPage(iEventItem);
        }
        return "";
    }

    public String handleBizType(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17891")) {
            return (String) ipChange.ipc$dispatch("17891", new Object[]{this, iEventItem});
        }
        IEventTracker iEventTracker = this.bizPageTracker;
        if (iEventTracker instanceof BizPageTracker) {
            return ((BizPageTracker) iEventTracker).handleBizType(iEventItem);
        }
        return "";
    }

    /**
     * Not free of side effects: a "call" event is marked and a "click" updates Seer's tracker, so
     * each call repeats them.
     */
    public Map<String, String> handleEventArgs(IEventItem iEventItem) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17897") ? (Map) ipChange.ipc$dispatch("17897", new Object[]{this, iEventItem}) : get(iEventItem).handleEventArgs(iEventItem);
    }

    @Override // com.calteno.open.seer.service.IServiceChangeListener
    public void onServiceInject(Class<?> cls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17961")) {
            ipChange.ipc$dispatch("17961", new Object[]{this, cls});
        } else if (cls == IBizPageTracker.class && this.bizPageTracker == null) {
            initBizPageTracker();
        }
    }
}
