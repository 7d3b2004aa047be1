/*
 * Shared string keys, integer codes and resource names used by the mini-app code, with no state or
 * logic. The string keys name map and preference entries, the RESULT_* members describe a result
 * map whose codes are strings, and the int groups encode URL kinds and mini-app statuses. Every
 * member is a compile-time constant, so Java inlines each value into the classes that read it.
 */
package com.alibaba.lightapp;

public class MiniAppConstants {
    public static final String DEBUG_MINI_APP_ID = "20001101";
    /**
     * DEBUG, REVIEW, COMMON, U4_COMPASS and NORMAL URL constants form one set running from 0 to 4
     * with no value repeated, so an int holding one of them can be switched on without overlap.
     */
    public static final int DEBUG_MINI_APP_URL = 1;
    public static final String FEEDBACK_MINI_APP_ID = "1020004099650132";
    public static final String LOG_H5SECURITY = "H5SECURITY";
    public static final String LOG_MPAAS_APPLOG = "applog";
    public static final String LOG_MPAAS_LAUNCH_EVENT = "mpaasLaunch";
    public static final String LOG_PUSH_EVENT = "Push";
    public static final String LOG_TAC_LAUNCH = "TAC";
    public static final String LOG_TINY_BIZ = "TinyAppBiz";
    public static final String LOG_UPLOAD_EVENT = "uploadByEvent";
    public static final String MINI_APPX_VER = "enable_appx2";
    /**
     * MINI_APP_CODE and RESULT_CODE are both the key "code", so either constant reads the same map
     * entry.
     */
    public static final String MINI_APP_CODE = "code";
    public static final String MINI_APP_DESC = "apDesc";
    public static final String MINI_APP_ICON = "apIcon";
    public static final String MINI_APP_ID = "appId";
    public static final String MINI_APP_LAUNCHER_TYPE = "launcher_type";
    public static final String MINI_APP_NAME = "appName";
    public static final String MINI_APP_PAGE = "page";
    public static final String MINI_APP_PARAM_AUTH_CODE = "authCode";
    public static final String MINI_APP_PARAM_SCHEME = "scheme";
    public static final String MINI_APP_PARAM_TOKEN = "token";
    public static final String MINI_APP_PARAM_VERSION = "maVersion";
    public static final String MINI_APP_QUERY = "query";
    public static final int MINI_APP_REMID_TIME = 1800;
    public static final String MINI_APP_SCENE = "origin_scene";
    public static final String MINI_APP_STATUS = "qgStatus";
    /**
     * MINI_APP_STATUS_INVALID and MINI_APP_STATUS_SHOW_PAGE both equal 1, so an int compared with
     * either one gives the same answer.
     */
    public static final int MINI_APP_STATUS_INVALID = 1;
    public static final int MINI_APP_STATUS_NORMAL = 0;
    public static final int MINI_APP_STATUS_SHOW_DESCRIPTION = 2;
    public static final int MINI_APP_STATUS_SHOW_PAGE = 1;
    public static final int MINI_APP_STATUS_UNDEFINED = -1;
    public static final int NORMAL_URL = 0;
    public static final String PREFS_NAME_MINI_APP = "mini_app_prefs";
    public static final String RESULT = "result";
    public static final String RESULT_CODE = "code";
    /**
     * Result codes are strings, so compare them with equals rather than ==; "1" is the success
     * code and "0" the failure code.
     */
    public static final String RESULT_CODE_FAIL = "0";
    public static final String RESULT_CODE_SUC = "1";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_MSG = "msg";
    public static final int REVIEW_MINI_APP_URL = 2;
    public static final String ROLLING_LOTTIE_JSON = "rolling_data.json";
    public static final String SHARE_DEFAULT_IMG = "https://open.studyapp.example/m/images/defaultShareImg.png";
    public static final String SHARE_DEFAULT_LOGO = "https://boot-img.studyapp.example/pcsync/user-center/lightapp.png";
    public static final int U4_COMPASS_URL = 4;
    public static final String V_HOST = "studyhost.example";
    public static final int COMMON_MINI_APP_URL = 3;
}
