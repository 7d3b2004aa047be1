/*
 * Describes one recurrence rule as public fields: a frequency string, an interval, a count, an end
 * time, several lists of month, week, day and position numbers, weekday entries and a week start.
 * interval, count and until are boxed, so a missing value can be null. getInterval and getUntil
 * replace that null with 1 and 0, while getCount returns it unchanged. Event holds a list of
 * these, and toString prints the raw fields, nulls included.
 */
package com.alibaba.alimei.restfulapi.data.calendar;

import com.pnf.dex2jar5;

import java.util.List;

public class EventRecurRule {

    public String freq;
    public Integer interval;
    public Integer count;
    public Long until;
    /**
     * Each by list starts null and holds its values as given, with no range check here.
     */
    public List<Integer> byMonthListOfYear;
    public List<Integer> byWeekListOfYear;
    public List<Integer> byDayListOfYear;
    public List<Integer> byDayListOfMonth;
    /**
     * Holds EventWeekDay entries, which print through their own toString.
     */
    public List<EventWeekDay> byDayListOfWeek;
    public List<Integer> bySetPosList;
    public String weekStart;

    /**
     * getFreg and setFreg read and write the field freq.
     */
    public String getFreg() {
        return freq;
    }

    public void setFreg(String freg) {
        this.freq = freg;
    }

    /**
     * A null interval, which the field is allowed to hold, is returned as the default interval 1.
     */
    public int getInterval() {
        // toString reads the field, not this getter, so a rule with no interval prints
        // interval=null while getInterval returns 1.
        return interval != null ? interval : 1;
    }

    /**
     * Takes a primitive, so it cannot store null again; only direct access to the field can.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Unlike getInterval and getUntil, this returns null when no count is set.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * A null until, when no end time was given, is returned as 0.
     */
    public long getUntil() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // An until set to 0 and a missing until both come back as 0L, so this getter cannot tell
        // them apart; the field itself keeps the difference.
        return until != null ? until : 0L;
    }

    /**
     * Autoboxes to a non-null Long, so after this call getUntil returns exactly the value passed.
     */
    public void setUntil(long until) {
        this.until = until;
    }

    public List<Integer> getByMonthListOfYear() {
        return byMonthListOfYear;
    }

    public void setByMonthListOfYear(List<Integer> byMonthListOfYear) {
        this.byMonthListOfYear = byMonthListOfYear;
    }

    public List<Integer> getByWeekListOfYear() {
        return byWeekListOfYear;
    }

    public void setByWeekListOfYear(List<Integer> byWeekListOfYear) {
        this.byWeekListOfYear = byWeekListOfYear;
    }

    public List<Integer> getByDayListOfYear() {
        return byDayListOfYear;
    }

    public void setByDayListOfYear(List<Integer> byDayListOfYear) {
        this.byDayListOfYear = byDayListOfYear;
    }

    public List<Integer> getByDayListOfMonth() {
        return byDayListOfMonth;
    }

    public void setByDayListOfMonth(List<Integer> byDayListOfMonth) {
        this.byDayListOfMonth = byDayListOfMonth;
    }

    public List<EventWeekDay> getByDayListOfWeek() {
        return byDayListOfWeek;
    }

    public void setByDayListOfWeek(List<EventWeekDay> byDayListOfWeek) {
        this.byDayListOfWeek = byDayListOfWeek;
    }

    public List<Integer> getBySetPosList() {
        return bySetPosList;
    }

    public void setBySetPosList(List<Integer> bySetPosList) {
        this.bySetPosList = bySetPosList;
    }

    public String getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }

    @Override
    public String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("EventRecurRule [");
        builder.append("freq=").append(freq).append(", ");
        builder.append("interval=").append(interval).append(", ");
        builder.append("count=").append(count).append(", ");
        builder.append("until=").append(until).append(", ");
        builder.append("weekStart=").append(weekStart).append(", ");
        builder.append("byMonthListOfYear=").append(byMonthListOfYear).append(", ");
        builder.append("byWeekListOfYear=").append(byWeekListOfYear).append(", ");
        builder.append("byDayListOfYear=").append(byDayListOfYear).append(", ");
        builder.append("byDayListOfMonth=").append(byDayListOfMonth).append(", ");
        builder.append("byDayListOfWeek=").append(byDayListOfWeek).append(", ");
        builder.append("bySetPosList=").append(bySetPosList);
        builder.append("]");

        return builder.toString();
    }
}
