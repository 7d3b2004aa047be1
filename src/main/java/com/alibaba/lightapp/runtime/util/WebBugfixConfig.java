package com.alibaba.lightapp.runtime.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Per-host web fixes switched on from the config centre (namespace web_view_config).
 */
public final class WebBugfixConfig {

    private static final String NAMESPACE = "web_view_config";

    private WebBugfixConfig() {
    }

    /**
     * True when the page's host is listed under "fix_title_change" (a JSON array of hosts, "*"
     * for all): the stale title is then cleared when a page reports none.
     */
    public static boolean needFixTitleChange(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String value = AguaEntry.getInstance().getDictValue(NAMESPACE, "fix_title_change", "");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            List<String> hosts = JSON.parseArray(value, String.class);
            if (hosts == null || hosts.isEmpty()) {
                return false;
            }
            if (hosts.contains("*")) {
                return true;
            }
            String host = Uri.parse(url).getHost();
            return host != null && hosts.contains(host);
        } catch (Throwable t) {
            return false;
        }
    }
}
