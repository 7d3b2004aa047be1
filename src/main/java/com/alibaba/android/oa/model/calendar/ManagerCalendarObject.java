/*
 * Converts a ManagerCalendarModel into a serializable calendar for one org and user. It holds
 * department names, a per-day Boolean map and the converted data of the current day.
 */
package com.alibaba.android.oa.model.calendar;

import java.io.Serializable;
import java.util.Map;

import unnamed.ManagerCalendarModel;

public class ManagerCalendarObject implements Serializable{
    private static final long serialVersionUID = 4319866249344666930L;
    public long mOid;
    public long mUid;
    public String mDeptName;
    public String mDeptPathName;
    public Map<Long, Boolean> mDayToCalendarEventMap;
    public ManagerCalendarDayObject mCurrentDayManagerCalendar;

    public static ManagerCalendarObject fromIDLModel(ManagerCalendarModel calendarIDLModel) {
        ManagerCalendarObject ret = null;
        if (calendarIDLModel != null) {
            ret = new ManagerCalendarObject();
            ret.mOid = calendarIDLModel.oid;
            ret.mUid = calendarIDLModel.uid;
            ret.mDeptName = calendarIDLModel.deptName;
            ret.mDeptPathName = calendarIDLModel.deptPathName;
            // The map is the model's own instance and is not copied.
            ret.mDayToCalendarEventMap = calendarIDLModel.dayToCalendarEventMap;
            // A null currentDayManagerCalendar leaves this field null, since the day converter
            // returns null for null input.
            ret.mCurrentDayManagerCalendar = ManagerCalendarDayObject.fromIDLModel(calendarIDLModel.currentDayManagerCalendar);
        }
        return ret;
    }
}
