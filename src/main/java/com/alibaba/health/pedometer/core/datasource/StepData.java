/*
 * Pairs a step count with a success flag telling whether that count is valid.
 */
package com.alibaba.health.pedometer.core.datasource;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 步数数据
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepData {

    /**
     * 该数据是否有效
     */
    public boolean success;
    public int count;
}
