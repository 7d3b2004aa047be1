/*
 * Holds one recurrence rule: frequency, interval, count, end bound, week start, and lists that
 * select months, weeks, days of the year, days of the month, weekdays and set positions. decode
 * copies each incoming value into the field with the matching @FieldId and ignores ids outside 1
 * to 11.
 */
package com.alibaba.android.ding.base.objects.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.WireMessage;

public final class RecurRuleModel implements WireMessage {
    @FieldId(9)
    public List<Integer> byDayListOfMonth;
    /**
     * byDayListOfWeek holds strings, while the other selection lists hold integers, so the value
     * decoded for id 10 must be a list of strings.
     */
    @FieldId(10)
    public List<String> byDayListOfWeek;
    @FieldId(8)
    public List<Integer> byDayListOfYear;
    @FieldId(6)
    public List<Integer> byMonthListOfYear;
    @FieldId(11)
    public List<Integer> bySetPosList;
    @FieldId(7)
    public List<Integer> byWeekListOfYear;
    @FieldId(3)
    public Integer count;
    @FieldId(1)
    public String freq;
    @FieldId(2)
    public Integer interval;
    @FieldId(4)
    public Long until;
    @FieldId(5)
    public String weekStart;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        // The lists at ids 6 to 11 are cast to a raw List with no check of their elements, so an
        // element of the wrong type shows up only when it is read.
        switch (fieldId) {
            case 1:
                this.freq = (String) fieldValue;
                return;
            case 2:
                this.interval = (Integer) fieldValue;
                return;
            case 3:
                this.count = (Integer) fieldValue;
                return;
            case 4:
                this.until = (Long) fieldValue;
                return;
            case 5:
                this.weekStart = (String) fieldValue;
                return;
            case 6:
                this.byMonthListOfYear = (List) fieldValue;
                return;
            case 7:
                this.byWeekListOfYear = (List) fieldValue;
                return;
            case 8:
                this.byDayListOfYear = (List) fieldValue;
                return;
            case 9:
                this.byDayListOfMonth = (List) fieldValue;
                return;
            case 10:
                this.byDayListOfWeek = (List) fieldValue;
                return;
            case 11:
                this.bySetPosList = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
