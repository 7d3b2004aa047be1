/*
 * Holds the dimension keys under which cast monitoring events are reported, and the stage codes
 * written under the stage key. The helpers fill a map keyed by these names, and they also reuse
 * some Stage codes as entrance markers.
 */
package com.calteno.open.video.multiscreen.track;

public interface MultiScreenMonitor {
    String MONITOR_MODULE = "multi_screen";
    String DIM_STAGE = "stage";
    String DIM_ERROR_CODE = "error_code";
    String DIM_IS_DEVICE_SEARCH_ENTRANCE = "is_device_search_entrance";
    String DIM_BUSINESS = "business";
    String DIM_BUSINESS_V2 = "businessV2";
    String DIM_MEDIA_TYPE = "media_type";
    String DIM_IS_WIFI = "is_wifi";
    String DIM_NETWORK_REACHABLE = "network_reachable";
    String DIM_MEDIA_URL = "media_url";
    String DIM_DEVICE_MODEL = "device_model";
    /**
     * The key string is "device_manufacturer", and the helper stores the device manufacturer under
     * it.
     */
    String DIM_DEVICE_PRODUCTION = "device_manufacturer";
    String DIM_SUCCESS = "is_success";
    String DIM_DEVICE_NAME = "device_name";
    String DIM_CLARITY = "clarity";
    String MONITOR_CAST_ALL_STAGE_POINT = "cast_all_stage";

    /**
     * These codes are also written under DIM_IS_DEVICE_SEARCH_ENTRANCE: "1" or "3" by the monitor
     * helper, and "2" for a cached device item.
     */
    interface Stage {
        String ENTER = "0";
        String DEVICE_SEARCH = "1";
        String DEVICE_SELECTED = "2";
        String DEVICE_MULTI = "3";
        String MEDIA_PLAY = "4";
    }
}
