/*
 * Reads WebView feature switches and lists from the "web_view_config" remote dictionary. Each
 * method is a separate lookup with its own key and default, so there is no shared state or call
 * order. List-valued entries are stored as JSON string arrays and parsed with fastjson. An empty
 * value or a parse failure gives false or null rather than an exception. Three render and GPU
 * process getters first check the "oppo_10_filter" namespace filter; on a match they log and
 * return a fixed value without reading the dictionary.
 */
package com.alibaba.lightapp.runtime.webview;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.agua.AguaFilterEntry;
import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * 灰度为true的通用FLAG.就放这里.如果是多业务,需要业务之间有隔离性.放业务的类里面,不放这个类.
 */
public class WebViewAguaConfigHelper {
    /**
     * Namespace shared by every lookup here; it is also used as the log tag.
     */
    public static final String AGUA_WEB_VIEW_CONFIG = "web_view_config";

    /**
     * Returns true only when lightAppCode appears exactly in the JSON string array under
     * "e_imm_sbar". For example, a value of ["a1","b2"] with code "b2" gives true, while a missing
     * value or malformed JSON gives false.
     */
    public static boolean checkUrlIMMStatusBar(String lightAppCode) {
        String hitCodes = AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "e_imm_sbar", "");
        if (TextUtils.isEmpty(hitCodes)) {
            return false;
        }
        try {
            List<String> urls = JSON.parseArray(hitCodes, String.class);
            return (urls != null) && urls.contains(lightAppCode);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean getDisableMixRender() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "disable_mix", false);
    }

    /**
     * @return 是否禁用onReceivedSslError 的proceed(),这样SSL拦截出现时会触发Cancel().
     */
    public static boolean getDisableSslErrorProceed() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "disable_ssl_error_proceed", false);
    }

    public static boolean getEnablePlayerService() {
        // The dictionary holds an int here, and only the value 1 turns the feature on; 0, 2 or a
        // missing entry all give false.
        return 1 == AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "enable_psp_v2", 0);
    }

    /**
     * 聚焦时自动弹出输入框的host白名单，以^^分隔
     */
    public static String getFocusAutoPopupInputWhitelist() {
        // Callers split this on ^^; the default, used when the key is absent, holds two hosts.
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "focus_auto_popup_input_whitelist", "portal.example^^testsite.example");
    }

    public static int getGPUMultiProcessMode() {
        if (AguaFilterEntry.isNameSpaceMatch(AGUA_WEB_VIEW_CONFIG, "oppo_10_filter")) {//命中过滤配置时直接开启
            Logger.d(AGUA_WEB_VIEW_CONFIG, "open video gpu process");
            // A filter match overrides the dictionary value, which otherwise defaults to 1.
            return 2;
        }
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "multi_gpu_process", 1);
    }

    public static int getHTTPCacheMaxSizeMB() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "hc_max_m", 200);
    }

    public static boolean getJsapiSSC034009() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "jsapi_ssc_034009", true);
    }

    /**
     * MIX_RENDER EMB XSurface
     */
    public static String getMixRenderEMBSurface() {
        if (AguaFilterEntry.isNameSpaceMatch(AGUA_WEB_VIEW_CONFIG, "oppo_10_filter")) {//命中过滤配置时直接开启
            Logger.d(AGUA_WEB_VIEW_CONFIG, "open emb");
            return "1";
        }
        // Returned as a string, "0" by default; the filter branch above forces "1".
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "mix_render_emb", "0");
    }

    public static int getMultiRenderProcessMode() {
        if (AguaFilterEntry.isNameSpaceMatch(AGUA_WEB_VIEW_CONFIG, "oppo_10_filter")) {//命中过滤配置时直接开启
            Logger.d(AGUA_WEB_VIEW_CONFIG, "open video multiProcess");
            return 1;
        }
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "multi_process", 0);
    }

    @Nullable
    public static List<String> getSSLErrorWhiteList() {
        // Unlike the status-bar check, this returns the parsed list itself. Null means no entry or
        // unparsable JSON, so callers must handle null.
        String domainList = AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "ssl_err_wh", "");
        if (TextUtils.isEmpty(domainList)) {
            return null;
        }
        try {
            List<String> domains = JSON.parseArray(domainList, String.class);
            return domains;
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean getU4CoreVideoHardware() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "uc_video_hw", true);
    }

    /**
     * @return 权限配置的黑名单同Host
     */
    @Nullable
    public static List<String> getWebPermissionBlackList() {
        // Same parsing rules as getSSLErrorWhiteList, under the "per_b_list" key.
        String domainList = AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "per_b_list", "");
        if (TextUtils.isEmpty(domainList)) {
            return null;
        }
        try {
            List<String> domains = JSON.parseArray(domainList, String.class);
            return domains;
        } catch (Throwable t) {
            return null;
        }
    }

    public static Map<String, String> getWebPermissionExtMapping() {
        // The default is null, so callers get null when the key is unset.
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "per_mapping", null);
    }

    public static boolean jsApiPermissionInterceptor() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "jsapi_itc", true);
    }

    /**
     * 是否统一记录点击事件
     */
    public static boolean recordScreenClickEvent() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "record_screen_ce", true);
    }

    /**
     * Whether to request focus when the custom view is hidden.
     */
    public static boolean requestFocusByHideCustomView() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "req_focus", true);
    }

    public static boolean traceFullH5ReqResInfo() {
        return AguaEntry.getInstance().getDictValue(AGUA_WEB_VIEW_CONFIG, "t_f_h5_info", false);
    }
}
