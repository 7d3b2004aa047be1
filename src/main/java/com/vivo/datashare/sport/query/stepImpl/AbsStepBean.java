/*
 * Abstract shape of one step record, where subclasses supply a date string and the step count for
 * it.
 */
package com.vivo.datashare.sport.query.stepImpl;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public abstract class AbsStepBean {

    public abstract String getDate();

    public abstract int getStep();
}
