/*
 * Holds a start and an end time in epoch milliseconds, mapped from JSON keys by @JsonField, plus a
 * fallback instance with fixed values.
 */
package com.alibaba.android.dingtalkbase.config;

import com.alibaba.android.eason.JsonField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AppBasicBean {

    private static transient IpChange $ipChange;
    @JsonField(name = "national_mouming_day_end_time")
    public long nationalMoumingDayEndTime;
    @JsonField(name = "national_mouming_day_start_time")
    public long nationalMoumingDayStartTime;

    static AppBasicBean createDefault() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29121")) {
            return (AppBasicBean) ipChange.ipc$dispatch("29121", new Object[0]);
        }
        AppBasicBean appBasicBean = new AppBasicBean();
        // 2020-04-04 00:00:00 to 23:59:59, UTC+8
        appBasicBean.nationalMoumingDayStartTime = 1585929600000L;
        // End minus start is 86399000 ms, one day less one second, so with the inclusive check in
        // AppBasicConfigHelper the window spans a whole day.
        appBasicBean.nationalMoumingDayEndTime = 1586015999000L;
        return appBasicBean;
    }
}
