/*
 * Decides whether a url should open as a half-screen web page and which style it asks for.
 * getHsWebSchemeInfo hands a fresh result to resolveSchemeInfo, which peels off wrapper scheme
 * urls by recursing on their "url" query parameter until it reaches the inner page url, then reads
 * that url's style parameter.
 */
package com.alibaba.dingtalk.runtimebase.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class HsWebHelper {

    public static final String HS_WEB_DEFAULT_STYLE = "half_web";
    public static final String HS_WEB_INSIDE_STYLE = "half_web_inside";

    public static class HsWebSchemeInfo {

        public String hsStyle;

        public boolean isHsWeb;

        private HsWebSchemeInfo() {
        }
    }

    /**
     * Fills in and returns the passed resultInfo rather than a new object; a null or empty url
     * returns it as it stands.
     */
    @NonNull
    private static HsWebSchemeInfo resolveSchemeInfo(@Nullable String url, HsWebSchemeInfo resultInfo) {
        //识别scheme类型,是否是 半屏web
        if (StringUtil.isEmpty(url)) return resultInfo;

        final String HS_WEB_URL = "dtxuexi://appclient/page/half_web";
        final String LINK_URL = "dtxuexi://appclient/page/link";
        // A half_web wrapper sets the flag before recursing, so it stays true even when the inner
        // url has no style or is empty.
        if (url.startsWith(HS_WEB_URL)) {
            resultInfo.isHsWeb = true;
            return resolveSchemeInfo(URLUtil.getQueryParameter(url, "url"), resultInfo);
        }

        // A link wrapper only unwraps; it sets nothing itself.
        if (url.startsWith(LINK_URL)) {
            return resolveSchemeInfo(URLUtil.getQueryParameter(url, "url"), resultInfo);
        }

        final String Study_Style = "study_style_id";
        resultInfo.hsStyle = URLUtil.getQueryParameter(url, Study_Style);
        TraceUtilsV2.webInfo("HsWebHelper", TOCTrackerMsgBean.builder().setMsg("hsWebUrl:" + url).build());
        // Example: an inner url ending ?study_style_id=half_web_inside sets the flag. Any other or
        // missing style leaves the flag as it was and only records the style.
        if (HS_WEB_DEFAULT_STYLE.equals(resultInfo.hsStyle) || HS_WEB_INSIDE_STYLE.equals(resultInfo.hsStyle)) {
            resultInfo.isHsWeb = true;
        }
        return resultInfo;
    }

    public static @NonNull HsWebSchemeInfo getHsWebSchemeInfo(@Nullable String url) {
        return resolveSchemeInfo(url, new HsWebSchemeInfo());
    }
}
