package com.alibaba.alimei.restfulapi.data.calendar.dst;

/**
 * The local date and time from which a standard or daylight-saving period of a time zone applies
 * (month 1-based).
 */
public class TimeZoneDes {

    public int year;

    public int month;

    public int day;

    public int hour;

    public int minute;

    public int second;

    @Override
    public String toString() {
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }
}
