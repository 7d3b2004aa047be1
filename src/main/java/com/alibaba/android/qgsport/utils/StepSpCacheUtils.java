/*
 * Reads and writes string entries by key in the step manager's local cache; reads pass the stored
 * text through EncodeUtils.base64Decode, while writes store the text unchanged.
 */
package com.alibaba.android.qgsport.utils;

import com.alibaba.android.qgsport.step.StepManager;

public class StepSpCacheUtils {

    public static final String ALIPAY_PATH = "/step1";
    public static final String QG_PATH = "/st_step1";
    public static final String VERSION = "1";


    public static String readSDcard(String key) {
        String back = StepManager.getInstance().getLocalCache().getCache(key);
        back = EncodeUtils.base64Decode(back, null);

        return back;
    }

    public static void writeSDcard(String key, String writeString) {
        StepManager.getInstance().getLocalCache().saveCache(key, writeString);
    }

}
