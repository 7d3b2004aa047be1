/*
 * Singleton that reads the skin loader's switches and names from the app_theme_loader_config
 * dictionary in AguaEntry, each with a default used when the entry is absent, and hands out the
 * shared preferences store for skin info. Every getter goes to AguaEntry on each call; this class
 * stores no values itself.
 */
package com.calteno.open.skinmanager.utils;

import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

/**
 * 功能描述: 皮肤加载的配置类
 */
public class AppThemeLoaderHelper {

    /**
     * 安全模式开关配置
     */
    private static final String KEY_ENABLE_SAFE_MODE = "safe_mode_enable";

    private static final String MODULE_APP_THEME_LOADER = "app_theme_loader_config";

    private static final String LOAD_THEME_CONFIG_FILE_NAME = "config_file_name";

    private static final String LOAD_THEME_CONFIG_ENABLE = "enable";

    private static final String LOAD_THEME_CONFIG_SUPPLY_RESOURCE_ENABLE = "supply_resource_enable";

    public static final String LOAD_THEME_OPEN = "1";

    public static final String LOAD_THEME_CLOSE = "0";

    public static final int ENABLE_UNCATCH_ERROR_TIMES = 2;


    /**
     * Holder class: class initialization runs once on the first instance() call, so all callers
     * receive the same object.
     */
    private static class InstanceHolder {
        private static final AppThemeLoaderHelper instance = new AppThemeLoaderHelper();
    }

    private AppThemeLoaderHelper() {
    }

    /**
     * 获取主题化配置帮助类实例
     *
     * @return instance
     */
    public static AppThemeLoaderHelper instance() {
        return InstanceHolder.instance;
    }

    /**
     * 安全模式是否开启
     *
     * @return true or false
     */
    public boolean enableSkinSafeMode() {
        // Defaults to on when the dictionary has no entry.
        return AguaEntry.getInstance().getDictValue(MODULE_APP_THEME_LOADER, KEY_ENABLE_SAFE_MODE, true);
    }

    /**
     * 资源包功能是否开启
     *
     * @return true or false
     */
    public boolean enableSupplyResource() {
        // Also defaults to on; applySupplyResource checks this before touching any file.
        return AguaEntry.getInstance().getDictValue(MODULE_APP_THEME_LOADER, LOAD_THEME_CONFIG_SUPPLY_RESOURCE_ENABLE, true);
    }

    /**
     * 获取皮肤资源包配置文件名
     *
     * @return 配置文件名
     */
    public String getSkinConfigFileName() {
        // Falls back to theme_asset.json when no name is configured.
        return AguaEntry.getInstance().getDictValue(MODULE_APP_THEME_LOADER, LOAD_THEME_CONFIG_FILE_NAME, "theme_asset.json");
    }

    public PreferencesUtils.SharedPreferencesProxy getThemeLoaderSharePreferences() {
        return PreferencesUtils.getInstance("skin_info_share_preferences");
    }

    public boolean isEnableThemeLoader() {
        // Only the exact string 0 turns the loader off; any other value, including the default 1,
        // enables it, but only on API 23 (Marshmallow) and above.
        final String enable = AguaEntry.getInstance().getDictValue(MODULE_APP_THEME_LOADER, LOAD_THEME_CONFIG_ENABLE, LOAD_THEME_OPEN);
        //走动态开关控制，动态开关默认开启
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LOAD_THEME_CLOSE.equals(enable);

    }
}
