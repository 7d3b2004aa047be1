/*
 * Gson target for the calendar data object; each field maps to a snake_case JSON key, and every
 * value, including each listed date, stays a raw string that is not parsed.
 */
package com.alibaba.android.uc.service.dataservice.calendar;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarResponse {
    /**
     * 最早的时间
     */
    @SerializedName("first_time")
    public String firstTime;

    /**
     * 最新的时间
     */
    @SerializedName("latest_time")
    public String latestTime;

    /**
     * 当前时间
     */
    @SerializedName("current_time")
    public String currentTime;

    /**
     * 日期列表
     */
    @SerializedName("calendar")
    public List<String> calendarList;
}
