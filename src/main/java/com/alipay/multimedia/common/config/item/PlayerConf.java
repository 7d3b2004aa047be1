package com.alipay.multimedia.common.config.item;

/**
 * Player switches. Sign checking of encrypted play URLs is on unless turned off.
 */
public class PlayerConf {
    private static volatile boolean sVerifyPlayUrlSign = true;

    public static boolean needVerifyPlayUrlSign() {
        return sVerifyPlayUrlSign;
    }

    public static void setVerifyPlayUrlSign(boolean verify) {
        sVerifyPlayUrlSign = verify;
    }
}
