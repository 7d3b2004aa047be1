/*
 * Matches a URL against a shared list of entries, either as a URL prefix or by its host.
 */
package com.alibaba.lightapp.runtime.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Links the server marked as trusted (setWhiteList / restoreWhiteList). An entry is a host
 * ("example.com", also matching its sub-domains), a host pattern ("*.example.com") or a URL prefix
 * ("https://example.com/app/").
 */
public final class WhiteListConsts {

    /**
     * Public and mutable; CopyOnWriteArrayList lets isInWhiteList iterate a snapshot while other
     * threads change the list.
     */
    public static final List<String> whiteLinkList = new CopyOnWriteArrayList<>();

    private WhiteListConsts() {
    }

    public static boolean isInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = null;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            host = null;
        }
        for (String entry : whiteLinkList) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            String item = entry.trim();
            // Prefix entries are compared case-sensitively against the whole URL, and they still
            // work when the host could not be parsed.
            if (item.contains("://")) {
                if (url.startsWith(item)) {
                    return true;
                }
                continue;
            }
            if (host == null) {
                continue;
            }
            // For host a.example.com, the entry *.example.com becomes .example.com and matches,
            // but the host example.com does not match it. A plain entry example.com matches both
            // hosts, by equality or as .example.com.
            if (item.startsWith("*.")) {
                item = item.substring(1);
            } else if (host.equalsIgnoreCase(item)) {
                return true;
            } else {
                item = "." + item;
            }
            if (host.toLowerCase().endsWith(item.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
