/*
 * Holds the module name shared by every statistics item in this package.
 */
package com.alibaba.android.uc.base.stastistic.ut;

public class STStatConstant {
    /**
     * 资讯埋点的通用module
     */
    public static final String MODULE_ST = "st_feeds";

}
