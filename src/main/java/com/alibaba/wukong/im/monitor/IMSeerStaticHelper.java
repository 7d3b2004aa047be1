/*
 * Holds one start timestamp for conversation listing; the holder class creates the single instance
 * on first use.
 */
package com.alibaba.wukong.im.monitor;

public class IMSeerStaticHelper {

    /**
     * The field is static, so every caller shares one process-wide value.
     */
    private static long listConvStartTime;

    public long getListConvStartTime() {
        return listConvStartTime;
    }

    public void setListConvStartTime(long startTime) {
        listConvStartTime = startTime;
    }

    public static IMSeerStaticHelper getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static IMSeerStaticHelper instance = new IMSeerStaticHelper();
    }

    private IMSeerStaticHelper() {
    }
}
