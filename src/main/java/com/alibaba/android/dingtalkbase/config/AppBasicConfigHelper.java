/*
 * Provides one lazily created instance that, on creation, loads AppBasicBean from the
 * app_basic_config entry, or the default bean when that yields null, and compares the current time
 * against its window. isNationalMoumingDay then returns that one stored answer; it is not
 * recomputed later, so it reflects the time of the first instance() call.
 */
package com.alibaba.android.dingtalkbase.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AppBasicConfigHelper {

    private static transient IpChange $ipChange;
    private volatile AppBasicBean basicBean;
    private volatile boolean nationalMoumingDay;

    /**
     * The JVM initializes this holder on the first instance() call, and class initialization runs
     * once even under concurrent calls, so exactly one helper is built.
     */
    private interface InstanceHolder {
        AppBasicConfigHelper instance = new AppBasicConfigHelper();
    }

    public static AppBasicConfigHelper instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29219")) {
            return (AppBasicConfigHelper) ipChange.ipc$dispatch("29219", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    public boolean isNationalMoumingDay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29237")) {
            return ((Boolean) ipChange.ipc$dispatch("29237", new Object[]{this})).booleanValue();
        }
        return this.nationalMoumingDay;
    }

    private AppBasicConfigHelper() {
        this.basicBean = AguaEntry.getInstance().getValue("app_basic_config", AppBasicBean.class);
        if (this.basicBean == null) {
            this.basicBean = AppBasicBean.createDefault();
        }
        long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
        // Both bounds are inclusive: a time equal to the end value gives true, one millisecond
        // later gives false.
        if (lwpOrSystemTime < this.basicBean.nationalMoumingDayStartTime || lwpOrSystemTime > this.basicBean.nationalMoumingDayEndTime) {
            this.nationalMoumingDay = false;
        } else {
            this.nationalMoumingDay = true;
        }
    }
}
