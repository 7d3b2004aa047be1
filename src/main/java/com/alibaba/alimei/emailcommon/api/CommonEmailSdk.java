/*
 * Static entry point: init stores the application context and runs the SDK initializer, and
 * getCommonEmailAPI returns the factory's shared CommonEmailApiImpl, or null if it could not be
 * built.
 */
package com.alibaba.alimei.emailcommon.api;

import android.content.Context;

import unnamed.EmailSdkInitializer;

public class CommonEmailSdk {
    public static String LOG_TAG = "CommonEmailSdk";
    public static boolean DEBUG = true;
    public static final String IDENTITY_HEADER = "alimei";


    public static Context app = null;

    public static CommonEmailApiImpl getCommonEmailAPI() {
        return CommonEmailApiFactory.getInstance().getApiInstance(CommonEmailApiImpl.class);
    }

    public static String INBOX = "INBOX";

    /**
     * 初始化
     */
    public static void init(Context app) {
        // The context is stored first, so app is already set while the initializer runs.
        CommonEmailSdk.app = app;
        EmailSdkInitializer.init(app);
    }

}
