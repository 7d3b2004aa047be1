/*
 * Int constants for the download network setting; WIFI makes canPreload require Wi-Fi, and any
 * other value allows any network.
 */
package com.alibaba.lightapp.nebula.preload.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DownloadNetType {
    /**
     * wifi only
     */
    int WIFI = 0;
    /**
     * all net
     */
    int ALL = 1;
}
