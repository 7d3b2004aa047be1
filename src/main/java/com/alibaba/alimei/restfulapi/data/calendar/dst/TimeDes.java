package com.alibaba.alimei.restfulapi.data.calendar.dst;

/**
 * The original start or end of an event as written in its source: the wall-clock fields
 * (month 1-based) and the time zone id they are meant in.
 */
public class TimeDes {

    public String tzId;

    public int year;

    public int month;

    public int day;

    public int hour;

    public int minute;

    public int second;

    public boolean isUtc;

    public String getTzId() {
        return tzId;
    }

    public void setTzId(String tzId) {
        this.tzId = tzId;
    }

    /**
     * The moment these fields name in their own time zone (the default zone when tzId is absent
     * or unknown to the device, UTC when isUtc is set).
     */
    public long toMillis() {
        java.util.TimeZone tz;
        if (isUtc) {
            tz = java.util.TimeZone.getTimeZone("UTC");
        } else if (tzId != null) {
            tz = java.util.TimeZone.getTimeZone(tzId);
            if ("GMT".equals(tz.getID()) && !"GMT".equals(tzId)) {
                tz = java.util.TimeZone.getDefault();
            }
        } else {
            tz = java.util.TimeZone.getDefault();
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance(tz);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        return "TimeDes [tzId=" + tzId + ", " + year + "-" + month + "-" + day + " " + hour + ":"
                + minute + ":" + second + (isUtc ? " UTC" : "") + "]";
    }
}
