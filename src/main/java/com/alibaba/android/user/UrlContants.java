/*
 * Holds web page addresses opened by the user module. Many come in sets per page: an ONLINE or
 * unsuffixed address on the production host, plus DAILY or PRE variants on staging hosts. Several
 * contain %s placeholders meant for String.format, which fills them in the order they appear.
 */
package com.alibaba.android.user;

public class UrlContants {

    /**
     * These five are public static but not final. Any code can reassign them at run time, so
     * readers see the current value, and unlike the final fields below they are not inlined into
     * callers at compile time.
     */
    public static String URL_PERSON_CERTIFY_DAILY = "https://im-pages-pre.staging.example/daily/personal-auth-new/index.html";
    public static String URL_PERSON_CERTIFY_ONLINE = "https://im-pages.alrebex.cn/personal-auth-new/index.html";
    public static String URL_ANT_PERSON_CERTIFY_PRE = "https://pre-h5.staging.example/personalAuth#/";
    public static String URL_ANT_PERSON_CERTIFY_DAILY = "https://test-h5.staging.example/personalAuth#/";
    public static String URL_ANT_PERSON_CERTIFY_ONLINE = "https://h5.alrebex.cn/personalAuth#/";
    /**
     * Holds a single %s right after "mobile=". String.format(URL_GET_PWD, m) places m there, while
     * using the constant unformatted leaves a literal %s in the query.
     */
    public static final String URL_GET_PWD = "https://im-pages.alrebex.cn/h5-appeal/index.html?mobile=%s&showmenu=false";
    public static final String URL_GET_PWD_DAILY = "https://im-pages-pre.staging.example/h5-appeal/index.html?mobile=%s&showmenu=false";
    public static final String URL_REPORT_USER_ONLINE = "https://im-pages.alrebex.cn/report-h5/index.html?type=1&showmenu=false";
    public static final String URL_REPORT_USER_DAILY = "https://im-pages-pre.staging.example/daily/report-h5/index.html?type=1&showmenu=false";
    public static final String URL_VERIFY_PWD_FAIL = "https://login.alrebex.cn/user/password?mobile=%s&isModify=true&showmenu=false#/result";
    public static final String URL_VERIFY_PWD_FAIL_PRE = "https://login-pre.staging.example/user/password?mobile=%s&isModify=true&showmenu=false#/result";
    /**
     * Takes two placeholders, mobile then source. The PRE variant below puts source before
     * showmenu and adds a #/select fragment, but its argument order is still mobile, then source.
     */
    public static final String URL_EMERGENCY_GET_PWD = "https://login.alrebex.cn/user/password?mobile=%s&isModify=true&showmenu=false&source=%s";
    public static final String URL_EMERGENCY_GET_PWD_PRE = "https://login-pre.staging.example/user/password?mobile=%s&isModify=true&source=%s&showmenu=false#/select";
    public static final String URL_SET_EMERGENCY_NUMBER = "https://login.alrebex.cn/user/contact?showmenu=false";
    public static final String URL_SET_EMERGENCY_NUMBER_PRE = "https://login-pre.staging.example/user/contact?showmenu=false#/showcontact";
    public static final String PROTOCOL_URL_ZH_XUEXI_ONLINE = "https://h5.alrebex.cn/page/setting/android/service-agreement.html?showmenu=false";
    public static final String PRIVACY_URL_ZH_XUEXI_ONLINE = "https://h5.alrebex.cn/page/protection-policy/index.html?showmenu=false";
    //线下 钉钉学习-隐私政策
    public static final String PRIVACY_URL_ZH_XUEXI_DAILY = "https://test-h5.staging.example/page/protection-policy/index.html?showmenu=false";
    public static final String SHARE_LINK_THUMB_URL = "https://article.alrebex.cn/video/share.png";
    //手机号可见性设置
    public static final String XUEXI_SECURITY_VIEW_MOBILE_SETTING = "https://h5.alrebex.cn/safety/mobileVisibleSetting.html?showmenu=false";
    public static final String URL_VERIFY_PHONE_HELP = "https://h5.alrebex.cn/page/snscode4help.html";
    public static final String URL_KEY_CCP_HELP_URL = "https://h5.alrebex.cn/manuals?showmenu=false";

}
