/*
 * Stand-in for com.uc.webview.export.extension.WpkUtils (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: settings of the UC crash / performance reporter, kept in memory (nothing is reported from this host).
 */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class WpkUtils {
    private static final Map<String, String> sCustomFields = new HashMap<>();
    private static final Map<String, String> sConfigs = new HashMap<>();

    public static void initWpk(Map<String, Object> args) {
        if (args != null) {
            for (Map.Entry<String, Object> e : args.entrySet()) {
                sConfigs.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public static void setWpkCommonCustomFields(Map<String, String> fields) {
        if (fields != null) {
            sCustomFields.putAll(fields);
        }
    }

    public static void setWpkConfigs(org.json.JSONObject configs) {
        if (configs != null) {
            sConfigs.put("config", configs.toString());
        }
    }
}
