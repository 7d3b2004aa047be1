/*
 * Collects constants for face verification: a log tag, agreement and privacy page URLs in ONLINE
 * and DAILY pairs, string result codes, and an Agua namespace name with a query-result key.
 */
package com.alibaba.lightapp.faceverify;

public class FaceVerifyConstants {

    public static final String TAG_FACE_VERIFY = "face_verify";

    public static final String ONLINE_AUTH_AGREEMENT_URL = "https://pages.example/im-page-groups/face-auth-agreement/index.html?showmenu=false";
    public static final String ONLINE_PRIVACY_URL = "https://pages.example/im-page-groups/face-certify/index.html?showmenu=false";
    public static final String DAILY_AUTH_AGREEMENT_URL = "https://pages-pre.example/im-page-groups/test/face-auth-agreement/index.html?showmenu=false";
    public static final String DAILY_PRIVACY_URL = "https://pages-pre.example/im-page-groups/test/face-certify/index.html?showmenu=false";

    public static final int FLAG_FACE_VERIFY = 1;
    /**
     * Result codes are strings, so compare them with equals rather than ==. Only "0" is named as
     * success; the negative codes and "500" are kept apart from it.
     */
    public static final String CODE_SUCCESS = "0";

    public static final String ERR_CONTEXT_DEACTIVE = "-100";
    public static final String NON_VALID_INFO = "-999";

    /** 需要进行安全认证 */
    public static final String ERR_NEED_CERTIFY = "-200";

    public static final String NETWORK_ERROR = "-101";

    /** 服务端异常 */
    public static final String SERVER_ERROR = "500";

    public static final String NAMESPACE_AGUA_QUERY_RESULT = "face_verify_config";

    public static final String KEY_QUERY_RESULT = "key_query_result";
}
