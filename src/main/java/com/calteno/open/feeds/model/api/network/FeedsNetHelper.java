/*
 * Turns request parameters into a query-string fragment of key=value pairs joined by "&". The
 * FeedsParams overload merges the required and optional maps into a fresh map and passes it to the
 * Map overload, which does the joining. ensureParametersNotNull substitutes the shared empty
 * FeedsParams for null, so callers need no null check.
 */
package com.calteno.open.feeds.model.api.network;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;

import java.util.HashMap;
import java.util.Map;

public class FeedsNetHelper {
    private static transient IpChange $ipChange;

    public static String buildUrl(boolean request_mark, FeedsParams requestParams) {
        // When AndroidInstantRuntime reports support for this method's key, the call and its
        // arguments go to $ipChange and the body below is skipped; every method in this class
        // follows that pattern.
        if (AndroidInstantRuntime.support($ipChange, "30419")) {
            return (java.lang.String) $ipChange.ipc$dispatch("30419", new Object[]{new Boolean(request_mark), requestParams});
        } else {
            // Copying into a new map leaves the live required map of the FeedsParams unchanged.
            // Optional entries are added second, so an optional key replaces a required key of the
            // same name.
            Map<String, String> paramsMap = new HashMap<>(requestParams.getRequiredParamsMap());
            paramsMap.putAll(requestParams.getOptionalParamsMap());
            return buildUrl(request_mark, paramsMap);
        }
    }

    public static String buildUrl(boolean request_mark, Map<String, String> parameters) {
        if (AndroidInstantRuntime.support($ipChange, "30436")) {
            return (java.lang.String) $ipChange.ipc$dispatch("30436", new Object[]{new Boolean(request_mark), parameters});
        } else {
            StringBuilder param = new StringBuilder();
            for (Map.Entry<String, String> item : parameters.entrySet()) {
                // If request_mark is true, "&" goes before every pair, for appending to a query
                // that already has parameters; if false, only the first pair goes without it.
                // Example: {a=1, b=2} gives "a=1&b=2" or "&a=1&b=2", in HashMap iteration order.
                // An empty map gives "".
                if (request_mark) {
                    param.append("&");
                } else {
                    request_mark = true;
                }
                param.append(item.getKey()).append("=").append(item.getValue());
            }
            return param.toString();
        }
    }

    public static FeedsParams ensureParametersNotNull(FeedsParams parameters) {
        if (AndroidInstantRuntime.support($ipChange, "30451")) {
            return (com.calteno.open.feeds.model.api.network.api.FeedsParams) $ipChange.ipc$dispatch("30451", new Object[]{parameters});
        } else {
            return parameters == null ? FeedsParams.getEmpty() : parameters;
        }
    }
}
