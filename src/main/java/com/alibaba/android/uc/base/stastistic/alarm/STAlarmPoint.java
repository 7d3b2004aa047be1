/*
 * Enumerates alarm points, each pairing a numeric monitor code string with a name equal to the
 * constant's own name; STAlarmUpLoader.post reads both public fields.
 */
package com.alibaba.android.uc.base.stastistic.alarm;

public enum STAlarmPoint {
    LWP_SIGN_ERROR("10001", "LWP_SIGN_ERROR"),

    /**
     * 卡片意图上报接口错误（DPT10002）
     */
    CARD_ABANDON("10002", "CARD_ABANDON"),

    /**
     * 图片加载错误DPT10003
     */
    IMAGE_ERROR("10003", "IMAGE_ERROR"),

    /**
     * DPT10004
     */
    LIVE_ERROR("10004", "LIVE_ERROR"),

    /**
     * YPS鉴权错误DPT10005
     */
    YPS_AUTH_INFO("10005", "YPS_AUTH_INFO"),

    /**
     * YPS解密key错误DPT10006
     */
    YPS_DECRYPT_KEY("10006", "YPS_DECRYPT_KEY");

    /**
     * Digits only, without the DPT prefix that the comments above use.
     */
    public String monitorCode;
    public String monitorName;

    private STAlarmPoint(String monitorCode, String monitorName) {
        this.monitorCode = monitorCode;
        this.monitorName = monitorName;
    }
}
