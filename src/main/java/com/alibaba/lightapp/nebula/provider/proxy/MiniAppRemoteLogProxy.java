/*
 * Handles remote log events. An "app.launch" event reports state 3 to MiniAppTracker when the
 * control flag allows it. When the stored distribution preference is "1", click and pageview
 * events are tagged by writing "distribution"="1" into the caller's properties map in place.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import android.text.TextUtils;

import com.alibaba.lightapp.nebula.MiniAppLogCustomerControl;
import com.alibaba.lightapp.nebula.stat.MiniAppTracker;
import com.mpaas.mriver.integration.proxy.MRRemoteLogProxy;
import com.calteno.open.seer.sp.SeerPreference;

import java.util.Map;

public class MiniAppRemoteLogProxy implements MRRemoteLogProxy {
    @Override
    public void onRemoteLog(String eventType, String eventId, Map<String, String> properties) {
        if (TextUtils.equals("app.launch", eventId) && MiniAppLogCustomerControl.engineState2PageTracker()) {
            MiniAppTracker.callState(true, 3);
        }
        if (TextUtils.equals("1", SeerPreference.getInstance().getDistribution())) {
            addDistribution(properties);
        }
    }

    /**
     * A null map is ignored. The event id checked here comes from the map's "eventId" entry, not
     * from the method's eventId parameter.
     */
    private void addDistribution(Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        String eventId = properties.get("eventId");
        if ("click".equals(eventId) || "pageview".equals(eventId)) {
            properties.put("distribution", "1");
        }
    }
}
