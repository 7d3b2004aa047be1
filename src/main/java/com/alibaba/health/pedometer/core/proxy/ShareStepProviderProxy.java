package com.alibaba.health.pedometer.core.proxy;

import android.content.Context;

import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A step base shared with other apps of the host: the first sensor reading of the day one of
 * them took, so all count today's steps from the same base.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface ShareStepProviderProxy extends Proxy {

    StepSensorEvent acquireBaseStepEvent(Context context);

    void shareStepEvent(Context context, StepSensorEvent event);
}
