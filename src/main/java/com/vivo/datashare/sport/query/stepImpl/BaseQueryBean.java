/*
 * Mutable holder for query parameters, an app id and an int query type, which stay null and zero
 * until assigned.
 */
package com.vivo.datashare.sport.query.stepImpl;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public class BaseQueryBean {
    public String appId;

    public int queryType;

    public BaseQueryBean() {
    }

}
