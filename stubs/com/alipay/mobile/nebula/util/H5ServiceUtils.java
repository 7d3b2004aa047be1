/*
 * Stand-in for com.alipay.mobile.nebula.util.H5ServiceUtils (Nebula H5 container, the maker's SDK;
 * a host, not served): access to the container's services.
 */
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.nebula.appcenter.H5AppDBService;

public class H5ServiceUtils {

    private static final H5AppDBService APP_DB_SERVICE = new H5AppDBService();

    public static H5AppDBService getAppDBService() {
        return APP_DB_SERVICE;
    }
}
