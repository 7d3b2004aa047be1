/*
 * Decides whether a route uri may be opened, based on settings that init loads as JSON under
 * "nav_grep" from AguaEntry. isUriAllowed blocks only while enabled and in release mode. It
 * rejects paths in the built-in list, then in the loaded list. For web-router paths it allows
 * white-listed hosts and rejects urls that WebSafeCenter denies. The static lists keep their
 * defaults until init replaces them.
 */
package com.alibaba.android.rimet.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.webview.WebSafeCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavGrep {
    private static transient IpChange $ipChange;
    static boolean enabled = true;
    static List<String> aguaBlockedPaths = new ArrayList();
    static List<String> whiteHosts = new ArrayList();
    static List<String> grepWebRouters = Arrays.asList("/page/study_feeds", "/p/link");
    private static final String[] defaultBlockedPaths = {"/page/agua_debug_data_list", "/page/lwp_mock", "/action/debug_login", "/page/feeds_debug", "/page/poplayer_debug", "/action/operation_record_download"};

    // Only restricts navigation in release mode; web routers may be limited to white-listed or safe urls.
    static boolean isUriAllowed(Uri uri) {
        // Checks run in a fixed order, and the first match decides: built-in blocked paths, then
        // loaded blocked paths, then web-router paths; any uri passing all of them is allowed.
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "22828")) {
            return ((Boolean) ipChange2.ipc$dispatch("22828", new Object[]{uri})).booleanValue();
        }
        if (enabled && Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            String path = uri.getPath();
            for (String blockedPath : defaultBlockedPaths) {
                if (TextUtils.equals(blockedPath, path)) {
                    TraceUtils.trace("NavGrep", "nav is not allow jump by default,url:" + path);
                    return false;
                }
            }
            if (!CollectionUtil.isEmpty(aguaBlockedPaths)) {
                for (String blockedPath : aguaBlockedPaths) {
                    if (TextUtils.equals(blockedPath, path)) {
                        TraceUtils.trace("NavGrep", "nav is not allow jump by agua,url:" + path);
                        return false;
                    }
                }
            }
            if (!CollectionUtil.isEmpty(grepWebRouters) && grepWebRouters.contains(path)) {
                // The check looks only at the "url" query parameter; a missing or empty value
                // passes, because WebSafeCenter is asked only for a non-empty url.
                String url = uri.getQueryParameter("url");
                // A white-listed host returns true at once, so WebSafeCenter is never asked about
                // it.
                if (!CollectionUtil.isEmpty(whiteHosts) && whiteHosts.contains(URLUtil.getHostFromUrl(url))) {
                    return true;
                }
                if (!TextUtils.isEmpty(url) && !WebSafeCenter.Companion.getInstance().isUrlAccess(url)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void init() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "22843")) {
            ipChange2.ipc$dispatch("22843", new Object[0]);
            return;
        }
        // Gson fills the config fields by their names, so JSON keys must match them exactly; if
        // parsing returns null, every current setting stays as it is.
        String str = AguaEntry.getInstance().getValue("nav_grep");
        NavGrepConfig config = GsonUtil.parse(str, NavGrepConfig.class);
        if (config != null) {
            // Gson runs the no-argument constructor, so a JSON without "enable" leaves it true.
            enabled = config.enable;
            // Each list is replaced as parsed; a missing web router key keeps the current routes.
            aguaBlockedPaths = config.grep_lists;
            if (config.grep_web_router != null) {
                grepWebRouters = config.grep_web_router;
            }
            whiteHosts = config.grep_white_hosts;
        }
    }

    @Keep
    static class NavGrepConfig implements Serializable {
        boolean enable = true;
        List<String> grep_lists;
        List<String> grep_web_router;
        List<String> grep_white_hosts;
    }
}
