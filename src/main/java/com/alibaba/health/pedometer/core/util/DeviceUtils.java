/*
 * Gives device-level checks. Boot time is estimated from the wall clock minus the time elapsed
 * since boot, and that estimate is used to judge whether a reboot happened today or between two
 * query timestamps. A separate check asks the package manager whether a package is installed.
 */
package com.alibaba.health.pedometer.core.util;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DeviceUtils {

    /**
     * Subtracting elapsed-since-boot from the current wall clock gives the wall-clock boot
     * instant; if the wall clock is changed after boot, this estimate moves with it.
     */
    public static long getLastBootTime() {
        //正常情况下返回的是系统启动时间
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * 判断是否有过关机重启
     */
    public static boolean hasShutDown() {

        long proxyTime = getLastBootTime();

        // True when the estimated boot instant falls on today's local calendar day, i.e. a reboot
        // happened since midnight.
        return TimeHelper.isSameDay(proxyTime, System.currentTimeMillis());
    }

    public static boolean hasShutDown(long lastQueryTime, long currentQueryTime) {

        long proxyTime = getLastBootTime();
        // Equal timestamps mean an empty interval, so no reboot can lie inside it.
        if(lastQueryTime == currentQueryTime){
            return false;
        }
        // Inclusive range test: last 1000, boot 1500, current 2000 gives true; boot 2500 gives
        // false.
        if(lastQueryTime <=  proxyTime && proxyTime <= currentQueryTime){
            return true;
        }

        return false;
    }

    public static boolean checkAppInstalled(Context context, final String app) {
        try {
            // getPackageInfo throws when the package is absent; the catch turns that, and any
            // other failure, into false.
            return context.getPackageManager().getPackageInfo(app, 0) != null;
        }  catch (Throwable e) {
            return false;
        }
    }
    

}
