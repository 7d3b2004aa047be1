/*
 * Reads query parameters from URL strings or Uri objects, with one lookup that falls back to a
 * case-insensitive name match.
 */
package com.calteno.open.seer.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class UrlUtil {

    public static String getQueryParameter(String url, String paraName) {
        // An empty url or name yields "", while an absent parameter yields whatever
        // getQueryParameter returns, which is null.
        String result = "";
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paraName)) {
            Uri uri = Uri.parse(url);
            // Android's Uri throws UnsupportedOperationException for opaque URIs; that is reported
            // and "" is kept.
            try {
                result = uri.getQueryParameter(paraName);
            } catch (UnsupportedOperationException e) {
                AssertUtil.fail(e);
            }
        }
        return result;
    }

    public static String getQueryParameterNoCase(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        // Fallback: for key "id", a name "ID" or "Id" matches, and the first such name in set
        // order wins.
        Set<String> paramNameSet = uri.getQueryParameterNames();
        if (paramNameSet == null || paramNameSet.size() <= 0) {
            return null;
        }
        String paramName = null;
        String lowerKey = key.toLowerCase();
        for (String itor : paramNameSet) {
            if (itor != null && itor.toLowerCase().equals(lowerKey)) {
                paramName = itor;
                break;
            }
        }
        if (!TextUtils.isEmpty(paramName)) {
            return uri.getQueryParameter(paramName);
        }
        return null;
    }
}
