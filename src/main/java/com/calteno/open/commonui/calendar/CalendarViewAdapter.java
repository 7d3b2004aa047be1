package com.calteno.open.commonui.calendar;

import android.view.View;
import android.widget.TextView;

/**
 * 自定义日期格子：由调用方给出显示公历日与农历的两个 TextView，并按日期调整样式
 */
public interface CalendarViewAdapter {

    /**
     * @return {公历日 TextView, 农历 TextView}，农历可为 null
     */
    TextView[] convertView(View view, DateBean date);

    /**
     * 每次刷新时按日期 {年, 月, 日} 设置格子样式
     */
    default void setDateViewTextColor(View view, int[] dateValue) {
    }
}
