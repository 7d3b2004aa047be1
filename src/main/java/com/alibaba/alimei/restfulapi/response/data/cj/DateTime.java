/*
 * Broken-down date and time fields with an optional zone ID or UTC flag. They can be converted to
 * epoch milliseconds or copied into a TimeZoneDes for time-zone rules.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

import com.alibaba.alimei.restfulapi.data.calendar.dst.TimeZoneDes;

public class DateTime extends CjProperty {

    public String tzId;

    public int year;

    public int month;

    public int day;

    public int hour;

    public int minute;

    public int second;

    public boolean isUtc;

    public long toMiliseconds() {
        // A tzId takes precedence over isUtc, and with neither the device's default zone is used.
        // An unrecognised tzId makes getTimeZone fall back to GMT.
        java.util.TimeZone tz = tzId != null ? java.util.TimeZone.getTimeZone(tzId)
                : (isUtc ? java.util.TimeZone.getTimeZone("UTC") : null);
        java.util.Calendar calendar;
        if (tz != null) {
            calendar = java.util.Calendar.getInstance(tz);
        } else {
            calendar = java.util.Calendar.getInstance();
        }
        // month is 1-based here while Calendar's is 0-based, so month 3 becomes index 2, March.
        // Milliseconds are cleared because getInstance starts from the current time and would
        // otherwise keep its milliseconds.
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Copies only the six date and time numbers, keeping month 1-based. tzId and isUtc are not
     * carried.
     */
    public TimeZoneDes toTimeZoneDes() {
        TimeZoneDes des = new TimeZoneDes();
        des.year = this.year;
        des.month = this.month;
        des.day = this.day;
        des.hour = this.hour;
        des.minute = this.minute;
        des.second = this.second;
        return des;
    }
}
