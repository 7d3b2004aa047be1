/*
 * Converts one ManagerCalDayModel into a day value plus its top-level tabs, handing the tabs to
 * ManagerCalTabObject's list converter.
 */
package com.alibaba.android.oa.model.calendar;

import java.io.Serializable;
import java.util.List;

import unnamed.ValueUtils;
import unnamed.ManagerCalDayModel;

public class ManagerCalendarDayObject implements Serializable{
    private static final long serialVersionUID = 4316896269344666930L;
    public long mDay;
    public List<ManagerCalTabObject> mLevelTabs;

    public static ManagerCalendarDayObject fromIDLModel(ManagerCalDayModel dayIdlModel) {
        ManagerCalendarDayObject ret = null;
        if (dayIdlModel != null) {
            ret = new ManagerCalendarDayObject();
            // day is read through ValueUtils.longValue with 0 as the fallback. A null levelTabs
            // list gives a null mLevelTabs.
            ret.mDay = ValueUtils.longValue(dayIdlModel.day, 0L);
            ret.mLevelTabs = ManagerCalTabObject.fromIDLModel(dayIdlModel.levelTabs);
        }
        return ret;
    }
}
