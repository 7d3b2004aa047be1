package com.alibaba.android.calendar.base.interfaces;

import unnamed.bnp;
import unnamed.bns;

public abstract class CalendarInterface extends bnp {
    /**
     * Returns the instance that bns.a() holds for the CalendarInterface class key.
     */
    public static CalendarInterface a() {
        return bns.a().a(CalendarInterface.class);
    }
}
