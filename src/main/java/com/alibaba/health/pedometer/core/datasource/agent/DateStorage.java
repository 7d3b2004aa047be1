package com.alibaba.health.pedometer.core.datasource.agent;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.List;

/**
 * Values kept per calendar day.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface DateStorage<T> {

    void cleanExpiredData();

    List<T> getAll();

    T query(Date date);

    void remove(Date date);

    void update(Date date, T data);

    /** Name of the stored values; keys are "module_date". */
    String module();
}
