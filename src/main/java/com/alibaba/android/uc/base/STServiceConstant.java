/*
 * Builds request referer URLs from the app version, with dots turned into dashes, so 1.2.3 becomes
 * 1-2-3. The values are fixed when the class loads, so if AppConfig is not set by then, the
 * version part stays empty.
 */
package com.alibaba.android.uc.base;

public class STServiceConstant {
    /**
     * 请求时发送的referer
     */
    public static final String XUE_XI_REFERER = "https://" + STEnvironment.getVersionName().replace(".","-") + ".android.studyapp.example";
    public static final String XUE_XI_PRELOAD_REFERER = "https://" + STEnvironment.getVersionName().replace(".","-") + "-preload.android.studyapp.example";
}
