/*
 * Decides whether the current device should skip starting when the home screen is the top
 * activity. A remote JSON map from brand to model list replaces the built-in map when it is
 * present and parses. The device's lowercased brand selects a value, which matches the device when
 * it is "*" or contains the lowercased model. The public entry point reports any exception and
 * returns false.
 */
package com.alibaba.android.rimet.utils;

import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlUtilsHelper {
    /**
     * Keys are lowercase brands, and values are "*" or text containing lowercase model names.
     */
    private static final Map<String, String> brandModels = new HashMap<>();

    static {
        // Default brand -> model list used when no remote config is present
        brandModels.put("xiaomi", "23043rp34c");
    }

    private static boolean isSkipDevice() {
        Map<String, String> cacheBrandModels = null;
        String cacheBrandModelsStr = AguaEntry.getInstance().getValue("skip_start_when_home_is_top_activity");
        if (StringUtil.isNotEmpty(cacheBrandModelsStr)) {
            cacheBrandModels = GsonUtil.parse(cacheBrandModelsStr, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        // Only a missing or unparseable remote value falls back here. A parsed remote map without
        // this brand does not merge in the defaults.
        if (cacheBrandModels == null) {
            cacheBrandModels = brandModels;
        }
        String models = cacheBrandModels.get(Build.BRAND.toLowerCase(Locale.ROOT));
        if (StringUtil.isNotEmpty(models)) {
            // Brand "Xiaomi" with model "23043RP34C" looks up "xiaomi", finds "23043rp34c", and
            // returns true because the lowercased model is contained in it.
            if ("*".equals(models) || models.contains(Build.MODEL.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean skipStartWhenHomeIsTopActivity() {
        try {
            return isSkipDevice();
        } catch (Exception e) {
            AssertUtil.fail(e);
            RLog.e("UrlUtils", "UrlUtilsHelper", "skipStartWhenHomeIsTopActivity " + e.getMessage());
        }
        return false;
    }
}
