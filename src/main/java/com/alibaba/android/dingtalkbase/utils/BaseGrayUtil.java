/*
 * Caches one feature flag read from the registered feature interface, treating an unknown value as
 * false.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * 稳定项目灰度控制点
 */
public class BaseGrayUtil {
    private static Boolean wheelItemClickCache;

    public static boolean canWheelItemClick() {
        // The cache stays null while no implementation is registered, so later calls retry; once
        // set, the value is kept for the process.
        if(null == wheelItemClickCache) {
            if(DingtalkBase.getInstance().getFeatureInterfaceImpl() != null){
                wheelItemClickCache = DingtalkBase.getInstance().getFeatureInterfaceImpl().canWheelItemClick();
            }
        }
        return Boolean.TRUE.equals(wheelItemClickCache);
    }
}
