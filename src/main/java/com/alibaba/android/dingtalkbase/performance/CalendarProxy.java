/*
 * Hands out default-locale Calendar instances through a SoftReferenceProxy. Main-thread callers
 * share one cached, mutable instance, so state set by one caller is seen by the next. Other
 * threads get a new instance on every call.
 */
package com.alibaba.android.dingtalkbase.performance;

import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar Thread Proxy
 */
public class CalendarProxy {

    private static SoftReferenceProxy<Calendar> createCache() {
        SoftReferenceProxy<Calendar> proxy = new SoftReferenceProxy<Calendar>();
        proxy.setCreator(new SoftReferenceProxy.Creator<Calendar>() {
            @Override
            public Calendar create() {
                return Calendar.getInstance(Locale.getDefault());
            }
        });
        return proxy;
    }

    public static Calendar getCalendar() {
        return CacheHolder.cache.get();
    }

    /**
     * The holder class builds the proxy only when getCalendar first runs, and class initialization
     * makes that happen once.
     */
    private static class CacheHolder {
        static final SoftReferenceProxy<Calendar> cache = createCache();
    }
}
