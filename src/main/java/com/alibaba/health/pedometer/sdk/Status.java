/*
 * Groups small PedometerStatus subclasses. Each fixes a status code constant and an English
 * message in its no-argument constructor, so a pedometer can simply return, for example, new
 * Status.NotInstalled().
 */
package com.alibaba.health.pedometer.sdk;

import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The PedometerStatus values the vendor pedometers report, one class per state.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public final class Status {

    /**
     * Private, so Status serves only as a namespace for the nested classes.
     */
    private Status() {
    }

    public static class AllowPermission extends PedometerStatus {
        public AllowPermission() {
            // ALLOW_PERMISSION is used without qualification because it is inherited from
            // PedometerStatus.
            super(ALLOW_PERMISSION, "permission allowed");
        }
    }

    public static class NotAllowPermission extends PedometerStatus {
        public NotAllowPermission() {
            super(NOT_ALLOW_PERMISSION, "permission not allowed");
        }
    }

    public static class NotInit extends PedometerStatus {
        public NotInit() {
            // Each call builds a new status object. The nested classes are static, so no Status
            // instance is needed.
            super(NOT_INIT, "not initialized");
        }
    }

    public static class NotInstalled extends PedometerStatus {
        public NotInstalled() {
            super(NOT_INSTALLED, "health app not installed");
        }
    }

    public static class Timeout extends PedometerStatus {
        public Timeout() {
            super(TIME_OUT, "request timeout");
        }
    }
}
