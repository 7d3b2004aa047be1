/*
 * Holds a start and end time read from the JSON keys app_gray_start_time and app_gray_end_time.
 */
package com.calteno.open.skinmanager.model;

import com.alibaba.android.eason.JsonField;

/**
 * 灰色时间
 */
public class GrayInfo {
    @JsonField(name = "app_gray_start_time")
    public long appGrayStartTime;
    @JsonField(name = "app_gray_end_time")
    public long appGrayEndTime;
}
