package com.alibaba.dingtalk.runtimebase;

import java.util.List;
import java.util.Map;

/**
 * 监控打点接口
 */
public abstract class IAlarm {
    /**
     * Every method below has an empty default body. Subclasses override only the reports they
     * actually send, and calling one that is not overridden records nothing.
     */
    public static final String TAG = "com.alibaba.dingtalk.runtimebase.IAlarm";

    /**
     * Type codes are Strings and are compared as text, so "10" and "1" are different codes.
     */
    public static final String TYPE_SSL_ERROR = "2";
    public static final String TYPE_OPEN_WEBVIEW_BLANK = "3";
    public static final String TYPE_OPEN_WEBVIEW_FAIL = "4";
    public static final String TYPE_FROM_JSAPI = "5";
    public static final String TYPE_FROM_HPM = "6";
    public static final String TYPE_FROM_WHITE_DOMAIN = "7";
    public static final String TYPE_FROM_UNAUTHORIZED = "8";
    public static final String TYPE_OFFLINE_TASK = "9";//离线业务

    public static final String TYPE_OPEN_WEBVIEW_NO_BLANK = "10";

    public static final String TYPE_UNOPEN = "1";//未接入

    public static final String TYPE_AUTO_ATTENDANCE = "a";//自动考勤
    public static final String TYPE_CONFIG = "b";
    public static final String TYPE_OAUTH = "c";
    public static final String TYPE_CONFIG_NOT_OAUTH = "d";

    public static final String TYPE_PAGE_ERROR = "e";//页面打不开出错

    public static final String TYPE_JS_REPORT = "g";//js上报
    public static final String TYPE_LONG_RENDER = "f";//长时间渲染

    public static final String TYPE_WEEX_ERROR = "p";//weex出错
    public static final String TYPE_JS_ERROR = "o";//js出错


    public static final String TYPE_BLANKDETECTOR = "q";//页面空白检测

    public static final String TYPE_HPM_UPLOAD = "r";


    //安全隧道相关常量
    public static final String TYPE_SAFE_TUNNEL_LWP = "m";
    /**
     * Has the same value "m" as TYPE_SAFE_TUNNEL_LWP, so these two reports cannot be told apart by
     * type code alone.
     */
    public static final String TYPE_LWP_ERROR = "m";


    public static final String TYPE_WEEX_PACKAGE_ERROR = "s";//Weex包下载失败

    //微应用可用性专用
    public static final String TYPE_MICROAPP_USABILITY = "n";

    public static final String TYPE_PAGE_WRONG = "k";


    //小程序alipay包下载失败
    public static final String TYPE_ALIPAY_PACKAGE_ERROR = "u";
    public static final String TYPE_PARSE_ALIPAY_PACKAGE_ERROR = "v";


    public static final String TYPE_ALIPAY_MINI_WHITE_SCREEN = "t";
    /**
     * Codes are not limited to one character. "t_core" is its own code and differs from "t".
     */
    public static final String TYPE_ALIPAY_MINI_CORE_ERROR = "t_core";

    //api请求失败
    public static final String TYPE_ALIPAY_API_HTTP_REQUEST_ERROR = "w";

    /**
     * Uses the same "1" as TYPE_UNOPEN, so keep occasion values and type codes in separate fields.
     */
    public static final String OCASSION_INDEX = "1";



    /**
     * This level and the log tag below are ints, unlike the String type codes above.
     */
    public static final int LIGHT_APP_WARING_LEVEL_DEFAULT = 1;
    public static final int LIGHT_APP_WARING_LOG_TAG = 7;

    /**
     * RES_TYPE_MAIN and RES_TYPE_SUB must keep distinct values.
     */
    public static final int RES_TYPE_MAIN = 1;

    public static final int RES_TYPE_SUB = 2;

    /**
     * openWebView 空白打点，附带额外内容
     *
     * @param message
     * @param isWhiteDomain 是否白名单中的URL。
     * @param content
     */
    public void openWebViewNewBlankWarn(String message, boolean isWhiteDomain, Map<String, String> content) {
        // default do nothing
    }

    /**
     * openWebView warn
     *
     * @param message
     * @param isWhiteDomain 是否白名单中的URL。
     */
    public void openWebViewBlankWarn(String message, boolean isWhiteDomain) {
        // default do nothing
    }

    /**
     * 打开外接浏览器的异常KEY
     *
     * @param errorCode
     * @param messager
     * @param url
     */
    public void openWebViewFailWarn(int errorCode, String messager, String url) {
        // default do nothing
    }

    /**
     * 从业务处跳转，白名单禁止或者没有这个权限的打点
     *
     * @param userId
     * @param message
     */
    public void warnUnauthorized(String userId, String message) {
        // default do nothing
    }

    /**
     * Takes no user or message, and does nothing unless overridden.
     */
    public void warnUnauthorized() {
        // default do nothing
    }

    /**
     * 验权失败打点
     *
     * @param url
     */
    public void authFailWarn(String url) {
        // default do nothing
    }

    /**
     * 验权失败打点
     *
     * @param type
     * @param url
     * @param messager
     */
    public void authFailWarn(String type, String url, String messager) {
        // default do nothing
    }

    /**
     * @param url
     * @param messager
     * @param errorCode
     */
    public void warnSslError(String url, String messager, int errorCode) {
        // default do nothing
    }

    /**
     * 未接入schema打点
     */
    public void warn(Map<String, String> content) {
        // default do nothing
    }

    /**
     * Here type is an int, so the String TYPE_ constants cannot be passed directly.
     */
    public void warn(int type, int level, Map<String, String> content) {
        // default do nothing
    }


    /**
     * 解析配置的时候没有权限时打点
     *
     * @param url
     */
    public void configNoAuthWarn(String url) {
        // default do nothing

    }

    /**
     * 打开微应用
     *
     * @param appKey
     * @param url
     * @param vectorCLient
     * @param policy
     * @param messager
     */
    public void warnAppOpen(String appKey, String url, String vectorCLient, String policy, String messager) {

        // default do nothing
    }

    /**
     * 页面没有正常加载时的打点
     *
     * @param message
     * @param level
     */
    public void pageExceptionWarn(String message, int level) {
        // default do nothing
    }

    /**
     * Same as the two-argument version but without a level. Overriding one does not change the
     * other.
     */
    public void pageExceptionWarn(String message) {

        // default do nothing
    }

    /**
     * lwp鉴权失败后的打点
     *
     * @param url
     * @param type
     * @param category
     * @param content
     */
    public void warnLwpError(String url, String type, String category, String content) {
        //default do nothing
    }

    /**
     * 安全隧道Card 鉴权打点
     *
     * @param url
     * @param type
     * @param content
     */
    public void warnSafeTunnelLwpError(String url, String type, String content) {
        // default do nothing
    }

    /**
     * 安全隧道Card 鉴权打点
     *
     * @param url
     * @param type
     * @param category
     * @param defaultRootClz
     * @param errorMessage
     */
    public void warnSafeTunnelLwpError(String url, String type, String category, String defaultRootClz, String errorMessage) {
        // default do nothing
    }

    /**
     * js调用config 失败后打点
     *
     * @param url
     */
    public void jsConfigFailWarn(String url) {

        // default do nothing
    }

    /**
     * js调用config失败打点
     *
     * @param url
     * @param code
     * @param data
     */
    public void jsConfigFailWarn(String url, String code, String data) {
        // default do nothing
    }

    /**
     * 小程序包下载失败打点
     *
     * @param url
     * @param code
     * @param data
     */
    public void downloadWXMiniPackageError(String url, String code, String data) {
        // default do nothing
    }

    /**
     * 小程序包查询失败打点
     *
     * @param url
     * @param zipType
     * @param code
     * @param data
     */
    public void queryWXMiniPackageError(String url, String zipType, String code, String data) {
        // default do nothing
    }

    /**
     * alipay包下载失败打点
     *
     * @param count
     * @param url
     * @param code
     */
    public void downloadAlipayPackageError(int count, String url, String code) {
        // default do nothing
    }

    /**
     * @param code
     */
    public void fetchAlipayPackageConfigError(int code) {
        // default do nothing
    }

    /**
     * http请求失败打点
     *
     * @param count
     * @param url
     * @param code
     */
    public void miniAppHttpRequestApiError(int count, String url, String code) {
        // default do nothing
    }

    /**
     * 页面空白失败打点
     *
     * @param url
     * @param code
     * @param data
     */
    public void miniAppBlankError(String url, String code, String data) {
        // default do nothing
    }

    /**
     * 打开小程序时候wx的UC失败打点
     *
     * @param url
     * @param data
     */
    public void ucFailWhenOpenMiniApp(String url, String data) {

        // default do nothing
    }

    /**
     * js调用上报
     *
     * @param url
     * @param data 对应的key
     */
    public void jsReportWarn(String url, String data) {

        // default do nothing
    }

    /**
     * js调用js_error
     *
     * @param url
     * @param data 对应的key
     * @param sourceUrl
     * @param lineNo
     */
    public void jsErrorWarn(String url, String data, String sourceUrl, int lineNo

    ) {

        // default do nothing
    }

    /**
     * The overload that takes no render time also has an empty default, so override both if both
     * are called.
     */
    public void longRenderWarn(String url, long renderTime) {

        // default do nothing
    }


    public void longRenderWarn(String url) {

        // default do nothing
    }



    /**
     * Takes type and category as longs, unlike the String codes used by most reports here.
     */
    public void weexErrorWarn(final String url, final long type, final long category) {
        //default do nothing
    }


    /**
     * Defaults to doing nothing, like every other report in this class.
     */
    public void microAppUsabilityWarn(String url) {
        // default do nothing
    }

    public void hpmUpload(String url) {
        // default do nothing
    }

    /**
     *
     * 空白页面打点，会上报一个URL
     *
     * @param url
     * @param data
     */
    public void warnWebViewDead(String url, List<String> data) {
        // default do nothing
    }
}
