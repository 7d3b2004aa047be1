package com.alibaba.health.pedometer.sdk;

import com.alibaba.health.pedometer.core.permission.ActivityLifecycleWrapper;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Lifecycle callback for waiting until an Activity comes back (e.g. from a vendor permission
 * screen); subclasses override onActivityResumed.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public abstract class ActivityOnResumeCallback extends ActivityLifecycleWrapper {
}
