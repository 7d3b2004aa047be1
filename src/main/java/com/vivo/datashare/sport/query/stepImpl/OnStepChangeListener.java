/*
 * Callback that receives today's step total whenever it changes, handed to IStepObserver
 * registration.
 */
package com.vivo.datashare.sport.query.stepImpl;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public interface OnStepChangeListener {
    void onTodayStepChange(int step);
}
