/*
 * Reads ROM build strings from android.os.Build and substitutes an empty string for null. The
 * singleton is needed only for getRomVersionCode, because the other getters are static.
 */
package com.calteno.open.foundation.utils.system;

import android.os.Build;

/**
 * ROM 信息
 */
public class Mobileinfo {

    private static final Mobileinfo INSTANCE = new Mobileinfo();

    public static Mobileinfo getInstance() {
        return INSTANCE;
    }

    private Mobileinfo() {
    }

    /**
     * ROM 显示版本，如 "MIUI V12.5"
     */
    public static String getRomInfo() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public String getRomVersionCode() {
        return Build.VERSION.INCREMENTAL == null ? "" : Build.VERSION.INCREMENTAL;
    }

    /**
     * 应用无权读取本机号码，返回空串
     */
    public static String getSmsNo() {
        return "";
    }
}
