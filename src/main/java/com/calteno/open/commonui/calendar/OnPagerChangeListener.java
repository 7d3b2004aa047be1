package com.calteno.open.commonui.calendar;

/**
 * 月份切换
 */
public interface OnPagerChangeListener {
    /**
     * @param date {年, 月, 日}；日为该月中选中的日期，未选中时为 0
     */
    void onPagerChanged(int[] date);
}
