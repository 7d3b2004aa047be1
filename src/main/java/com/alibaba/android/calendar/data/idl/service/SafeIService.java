/*
 * Declares a single remote check that takes untyped parameters and reports only completion through
 * its callback.
 */
package com.alibaba.android.calendar.data.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface SafeIService extends IdlService {
    void checkCalendar(List<Object> entryEventParam, Callback2<Void> callback);
}
