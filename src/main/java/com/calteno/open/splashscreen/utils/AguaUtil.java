/*
 * Reads splash feature switches from the Agua remote-config dictionaries through AguaEntry,
 * passing a fallback value for each. disable_splash is read from the "splash_tech_config"
 * dictionary with fallback false. Every other switch comes from the "app_screen_config_config"
 * dictionary and falls back to true, so it stays on unless the config turns it off. The
 * black-listed splash ids come from a JSON string array in "splash_tech_config".
 */
package com.calteno.open.splashscreen.utils;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AguaUtil {

    public static final String SPLASH_TECH_CONFIG = "splash_tech_config";
    public static final String SPLASH_BLACK_LIST_ENABLE = "black_list_enable";
    public static final String SPLASH_SCREEN_CONFIG_LOADER = "app_screen_config_config";

    public static boolean disableSplashConfig() {
        return AguaEntry.getInstance().getDictValue(SPLASH_TECH_CONFIG, "disable_splash", false);
    }

    public static boolean enableBlackList() {
        // ShuffleHelper consults this switch before filtering candidates against the stored black
        // list.
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, SPLASH_BLACK_LIST_ENABLE, true);
    }

    public static boolean enableDestroySplashOnConfigChange() {
        String key = "enable_destroy_splash_on_config_change";
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, key, true);
    }

    public static boolean enableDeviceContainerSize() {
        String key = "enable_device_container_size";
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, key, true);
    }

    public static boolean enableFitCenterScaleType() {
        String key = "enable_fit_center_scale_type";
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, key, true);
    }

    public static boolean enableFoldScreen() {
        String key = "enable_fold_screen";
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, key, true);
    }

    public static boolean enablePadCheck() {
        String key = "enable_pad_check";
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, key, true);
    }

    public static boolean enableShowImageBackground() {
        String key = "enable_show_image_background";
        return AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, key, true);
    }

    public static List<String> getBlackSplashIdList() {
        // The dictionary name here is the same value as SPLASH_TECH_CONFIG, written as a literal.
        String blackListJson = AguaEntry.getInstance().getDictValue("splash_tech_config", "black_list_ids", "");
        List<String> list = new ArrayList<>();
        // An absent or empty value gives a new empty list rather than null.
        if (TextUtils.isEmpty(blackListJson)) {
            return list;
        }
        List<String> blackSplashIdList = GsonUtil.parse(blackListJson, new TypeToken<List<String>>() {
        }.getType());
        // JSON that GsonUtil cannot turn into a list also falls back to an empty list, so callers
        // need no null check.
        if (blackSplashIdList == null) {
            return new ArrayList<>();
        }
        return blackSplashIdList;
    }
}
