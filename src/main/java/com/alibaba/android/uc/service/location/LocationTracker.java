/*
 * Builds click events for the location popup and posts them through EventCenter. Each event
 * carries the type string of a LocationClickType and the module key shared with
 * AlertLocationActivity's popup event. trackClickWithValue also attaches one extra under "enable".
 */
package com.alibaba.android.uc.service.location;

import java.util.HashMap;
import java.util.Map;

import unnamed.ClickEvent;
import unnamed.EventCenter;

public final class LocationTracker {

    /**
     * Package-private so that AlertLocationActivity can tag its popup event with the same module
     * as these click events.
     */
    static final String LOCATION_POPUP_MODULE = "gps_popup_module";

    public enum LocationClickType {
        OPEN("gps_open_btn"),
        CLOSE("gps_close_btn"),
        GPS_STATUS("gps_status");

        public String type;

        LocationClickType(String type) {
            this.type = type;
        }
    }

    public static void trackClick(LocationClickType clickType) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.type = clickType.type;
        clickEvent.module = LOCATION_POPUP_MODULE;
        EventCenter.get().post(clickEvent);
    }

    public static void trackClickWithValue(LocationClickType clickType, String value) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.type = clickType.type;
        // Capacity 1 fits the single "enable" entry.
        Map<String, String> valueMap = new HashMap<>(1);
        valueMap.put("enable", value);
        clickEvent.setExtras(valueMap);
        clickEvent.module = LOCATION_POPUP_MODULE;
        EventCenter.get().post(clickEvent);
    }
}
