/*
 * A step listener whose onStepEventChanged ignores every event. SystemSensorManagerImpl.isSupport
 * registers one only to learn whether registration succeeds.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import com.alibaba.health.pedometer.core.datasource.sensor.api.StepSensorEventListener;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class DefaultStepSensorListener extends StepSensorEventListener {


    @Override
    public void onStepEventChanged(StepSensorEvent event) {

    }
}
