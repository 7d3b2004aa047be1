/*
 * One calendar cell: a solar {year, month, day}, a lunar text, an optional specified text, and a
 * type. The type says whether the day pads from the previous month, belongs to the month shown, or
 * pads from the next month.
 */
package com.calteno.open.commonui.calendar;

/**
 * 月视图中的一天。type：0 上月补位，1 本月，2 下月补位
 */
public class DateBean {

    public static final int TYPE_LAST_MONTH = 0;
    public static final int TYPE_CURRENT_MONTH = 1;
    public static final int TYPE_NEXT_MONTH = 2;

    private int[] solar;
    private String lunarText;
    private String specialText;
    private int type;

    /**
     * 公历 {年, 月, 日}
     */
    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int year, int month, int day) {
        // A new array is created on each call. getSolar returns that same array, which AttrsBean
        // keeps as the selected date.
        this.solar = new int[]{year, month, day};
    }

    /**
     * 农历日（或节日）文字
     */
    public String getLunarText() {
        // Only null falls back to the lunar text, so a specified empty string still replaces it.
        return specialText != null ? specialText : lunarText;
    }

    public void setLunarText(String lunarText) {
        this.lunarText = lunarText;
    }

    /**
     * 业务指定的替代文字，优先于农历显示
     */
    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
