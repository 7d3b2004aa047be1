package com.alibaba.alimei.restfulapi.data.calendar.dst;

/**
 * One standard or daylight-saving period of a time zone: the offsets (as written in the calendar
 * source, e.g. 800 for +08:00) before and after the switch, and when it starts.
 */
public class Dst {

    public int tzoffsetFrom;

    public int tzoffsetTo;

    public TimeZoneDes dtStart;

    public int getTzoffsetFrom() {
        return tzoffsetFrom;
    }

    public void setTzoffsetFrom(int tzoffsetFrom) {
        this.tzoffsetFrom = tzoffsetFrom;
    }

    public int getTzoffsetTo() {
        return tzoffsetTo;
    }

    public void setTzoffsetTo(int tzoffsetTo) {
        this.tzoffsetTo = tzoffsetTo;
    }

    public TimeZoneDes getDtStart() {
        return dtStart;
    }

    public void setDtStart(TimeZoneDes dtStart) {
        this.dtStart = dtStart;
    }

    @Override
    public String toString() {
        return "Dst [from=" + tzoffsetFrom + ", to=" + tzoffsetTo + ", start=" + dtStart + "]";
    }
}
