/*
 * Location settings bound from JSON fields, defaulting to a 7200-second update interval with
 * location enabled and repeated prompts off.
 */
package com.alibaba.android.uc.service.location;

import com.alibaba.android.eason.JsonField;

public class LocationSettings {

    /** 默认位置定位时间间隔(秒) */
    @JsonField(name = "update_interval")
    private int mUpdateTimeInterval;

    public static final int LOCATION_INTERVAL_BACKGROUND = 7200;

    /** 是否能安卓权限定位 */
    @JsonField(name = "can_location")
    private boolean mCanLocation;
    /** 权限弹框是否可以多次展示 */
    @JsonField(name = "can_multiple_times")
    private boolean mCanShowMultipleTimes;

    public LocationSettings() {
        mUpdateTimeInterval = LOCATION_INTERVAL_BACKGROUND;
        mCanLocation = true;
    }

    public boolean enableLocation() {
        return mCanLocation;
    }

    public int getUpdateTimeIntervalMill() {
        // Converts seconds to milliseconds, so 7200 gives 7200000; the int product overflows above
        // 2147483 seconds.
        return mUpdateTimeInterval * 1000;
    }

    public boolean isCanShowMultipleTimes() {
        return mCanShowMultipleTimes;
    }
}
