package com.alibaba.alimei.restfulapi.response.data.cj;

import java.util.List;

/**
 * A recurrence rule (RRULE / EXRULE): frequency, interval, end by count or until, and the BY
 * parts (byDay entries like "MO" or "-1FR").
 */
public class Recur extends CjProperty {

    public String freq;

    public int interval;

    public int count;

    public DateTime until;

    public List<String> byDay;

    public List<Integer> byMonthDay;

    public List<Integer> byYearDay;

    public List<Integer> byWeekNo;

    public List<Integer> byMonth;

    public List<Integer> bySetPos;

    public String wkst;
}
