/*
 * Supplies the current time in milliseconds, preferring the LWP server time and using the device
 * clock when that is not positive.
 */
package com.calteno.open.skinmanager.utils;

import com.selrovel.protocol.android.LWP;

/**
 * 功能描述: 皮肤模块时间相关的util集合
 */
public class SkinTimeUtils {

    /**
     * 获取get LWP时间，不大于0时走System时间
     * @return LWP或System时间
     */
    public static long getLwpOrSystemTime(){
        long time = LWP.currentServerTime();
        return time <= 0 ?System.currentTimeMillis() : time;
    }

}
