/*
 * Picks a bundle URL out of a page URL's query string and answers the Weex-routing questions.
 * getBundleUrl checks three template parameters in a fixed priority and returns the first
 * non-empty one, or "" when none is set. In the shown code the Weex checks (shouldLoadByWeex, both
 * startWeexPage forms and checkDevTool) return false, so callers keep the H5 path.
 */
package com.alibaba.lightapp.runtime.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用于甄别Weex还是H5，并创建相应的IRuntimeEntry
 */
public class EntryChooser {
    /**
     * Query parameter names; within this class only the three template keys are read, by
     * getBundleUrl.
     */
    public static final String PARAM_VER = "dd_wx_ver";                                     //优先指定加载的版本
    public static final String PARAM_TPL = "dd_wx_tpl";                                     //优先指定的对应平台的bundleUrl
    public static final String PARAM_DEV_TOOL = "_wx_devtool";                              //已连接的调试信息
    public static final String PARAM_COMMON_TPL = "_wx_tpl";                                //公用的bundleUrl for Native
    public static final String PARAM_ANDROID_VER = "dd_wx_android_ver";                     //优先指定加载的版本
    public static final String PARAM_ANDROID_TPL = "dd_wx_android_tpl";                     //优先指定的对应平台的bundleUrl
    public static final String PARAM_ANDROID_OS_VER = "dd_wx_android_os_ver";               //最小支持Android OS版本
    public static final String PARAM_LOADING = "dd_wx_loading";                             //传给Weex的参数
    public static final String PARAM_RENDER_STRATEGY = "dd_wx_render_strategy";             //传给Weex的参数

    /**
     * 从url中解析bundle url
     *
     * @return 解析到的bundle url，解析不到时为空字符串
     */
    public static String getBundleUrl(String url) {
        String bundleUrl = "";

        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);

                //依次从dd_wx_android_tpl、dd_wx_tpl、_wx_tpl中获取bundleUrl
                bundleUrl = uri.getQueryParameter(PARAM_ANDROID_TPL);
                if (TextUtils.isEmpty(bundleUrl)) {
                    bundleUrl = uri.getQueryParameter(PARAM_TPL);
                    if (TextUtils.isEmpty(bundleUrl)) {
                        String commonTpl = uri.getQueryParameter(PARAM_COMMON_TPL);
                        // Normalises a missing _wx_tpl to "" so the method never returns the null
                        // that getQueryParameter gives for an absent key.
                        bundleUrl = TextUtils.isEmpty(commonTpl) ? "" : commonTpl;
                    }
                }
            }
        } catch (Exception e) {
            // Uri.getQueryParameter throws for non-hierarchical URIs such as mailto:, and that
            // case ends here with bundleUrl still "".
            e.printStackTrace();
        }

        return bundleUrl;
    }

    /**
     * 是否使用Weex引擎进行加载，目前始终返回false
     */
    public static boolean shouldLoadByWeex(String url) {
        return false;
    }

    /**
     * 检查是否需要使用weex打开，目前始终返回false
     *
     * @return true，表示正在使用weex打开
     */
    public static boolean startWeexPage(Context context, String url) {
        // Delegates with a null Intent, so both overloads share one decision.
        return startWeexPage(context, url, null);
    }

    /**
     * 检查是否需要使用weex打开，目前始终返回false
     *
     * @return true，表示正在使用weex打开
     */
    public static boolean startWeexPage(Context context, String url, Intent request) {
        return false;
    }

    /**
     * 是否为Weex调试连接，目前始终返回false
     *
     * @return true，表示为调试连接
     */
    public static boolean checkDevTool(String url) {
        return false;
    }

}
