package com.alibaba.alimei.restfulapi.data.calendar;

/**
 * A BYDAY entry of a recurrence rule: the week day (SU, MO, TU, WE, TH, FR, SA) and an optional
 * ordinal, so "2MO" is the second Monday and "-1FR" the last Friday. An ordinal of 0 means every
 * such day.
 */
public class EventWeekDay {

    public String day;

    public int ordwk;

    public EventWeekDay() {
    }

    public EventWeekDay(String day, int ordwk) {
        this.day = day;
        this.ordwk = ordwk;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getOrdwk() {
        return ordwk;
    }

    public void setOrdwk(int ordwk) {
        this.ordwk = ordwk;
    }

    @Override
    public String toString() {
        return ordwk == 0 ? String.valueOf(day) : ordwk + String.valueOf(day);
    }
}
