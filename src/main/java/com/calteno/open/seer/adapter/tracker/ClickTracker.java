/*
 * Records a click as the source of the next page before returning the click's event args. A
 * PageDefinition built from the click's next business type and page goes into a SeerPageInfo with
 * the clicked element, the module and the next-page args. That info is handed to Seer's tracker.
 */
package com.calteno.open.seer.adapter.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.model.PageDefinition;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;

import java.util.Map;

public class ClickTracker extends BaseSpmTracker<ClickEvent> {
    private static transient IpChange $ipChange;

    public Map<String, String> handleEventArgs(ClickEvent clickEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17625")) {
            return (Map) ipChange.ipc$dispatch("17625", new Object[]{this, clickEvent});
        }
        PageDefinition definition = new PageDefinition().setBusiness(clickEvent.getNextBizType()).setPage(clickEvent.getNextBizPage());
        SeerPageInfo info = new SeerPageInfo().putArgs(clickEvent.getNextPageBizArgs()).setPreElement(clickEvent.getElement()).setPreModule(clickEvent.getModule()).setPageDefinition(definition).putArgs(clickEvent.getNextPageBizArgs());
        // Runs for every click, so module and element are updated even when the click does not
        // redirect.
        Seer.getTracker().updateModuleAndElement(info);
        // Next-page properties are updated only for redirect clicks.
        if (clickEvent.isRedirect()) {
            Seer.getTracker().updateNextPageProperties(info);
        }
        return super.handleEventArgs(clickEvent);
    }
}
