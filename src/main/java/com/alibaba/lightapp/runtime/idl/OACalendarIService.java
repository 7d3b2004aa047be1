/*
 * Fetches basic calendar information: a CalendarRequest goes in, and a CalendarResult comes back
 * through the callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.CalendarRequest;
import unnamed.CalendarResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OACalendarIService extends IdlService {

    /**
     * 获取日历基础信息
     */
    public void get(CalendarRequest calendarRequest, IdlCallback<CalendarResult> callback);

}
