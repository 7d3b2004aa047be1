package com.alibaba.android.calendar.data.idl.service;

import com.selrovel.idl.AppName;

import unnamed.HolidayArrangement;
import unnamed.Callback2;
import unnamed.IdlService;

/**
 * ding提供的日历idl接口.
 *
 *
 */
@AppName("DD")
public interface IDLDingService extends IdlService {
    /**
     * 获取节假日调休.
     *
     * @param timestamp 时间
     * @param callback  callback
     */
    void getHolidayArrangements(long timestamp, Callback2<HolidayArrangement> callback);
}
