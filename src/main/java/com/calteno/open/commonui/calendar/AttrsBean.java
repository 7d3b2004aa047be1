/*
 * Calendar settings shared by CalendarView, its pager adapter and MonthView. It holds the start
 * and end months as {year, month}, the initial month, the selected day, and texts keyed by date.
 * Arrays and the map are stored and returned by reference, so changes made by one holder are seen
 * by all.
 */
package com.calteno.open.commonui.calendar;

import java.util.HashMap;
import java.util.Map;

/**
 * 日历配置：可切换的起止月份、初始月份与选中日、按日期指定的显示文字（键为 "年.月.日"）
 */
public class AttrsBean {

    private int[] startDate = {1900, 1};
    private int[] endDate = {2049, 12};
    /**
     * Null means CalendarView.init() opens on the current month.
     */
    private int[] initDate;
    private int[] singleDate;
    private Map<String, String> specifyMap = new HashMap<>();

    /**
     * {年, 月}
     */
    public int[] getStartDate() {
        return startDate;
    }

    public void setStartDate(int[] startDate) {
        this.startDate = startDate;
    }

    public int[] getEndDate() {
        return endDate;
    }

    public void setEndDate(int[] endDate) {
        this.endDate = endDate;
    }

    public int[] getInitDate() {
        return initDate;
    }

    public void setInitDate(int[] initDate) {
        this.initDate = initDate;
    }

    /**
     * 选中的日期 {年, 月, 日}
     */
    public int[] getSingleDate() {
        return singleDate;
    }

    public void setSingleDate(int[] singleDate) {
        this.singleDate = singleDate;
    }

    public Map<String, String> getSpecifyMap() {
        return specifyMap;
    }

    public void setSpecifyMap(Map<String, String> specifyMap) {
        // Null is replaced by an empty map, so the map handed to CalendarUtil from here is never
        // null.
        this.specifyMap = specifyMap != null ? specifyMap : new HashMap<String, String>();
    }
}
