/*
 * Sends a warning to the ServiceHub ISeerService under module "alarm", point "warn", with the
 * given text as the only "state" entry.
 */
package com.alibaba.android.rimet.statistics.service;

import com.calteno.open.base.service.ISeerService;
import com.calteno.open.service.hub.ServiceHub;

import java.util.HashMap;
import java.util.Map;

public class Alarm {
    public static final String MODULE_ALARM = "alarm";
    public static final String POINT_WARN = "warn";

    public static void warn(String state) {
        Map<String, String> map = new HashMap<>();
        map.put("state", state);
        // This requires an ISeerService to be registered in ServiceHub before the first call.
        ISeerService service = ServiceHub.getService(ISeerService.class);
        service.monitor(MODULE_ALARM, POINT_WARN, map, null);
    }
}
