/*
 * Resolves feature switches for the lightweight Flutter cards. Each public method names one flag
 * and its default, and readFlag looks it up again on every call, with no caching.
 */
package cn.alrebex.android.flutter.enginegroup.utils;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

/**
 * 轻量级flutter卡片配置。
 *
 */
public class LightFlutterConfigHelper {

    /**
     * In debug builds, a flag stored in the "lightweight_flutter" preferences overrides the remote
     * value. The contains check means only flags actually set there override. Otherwise the value
     * comes from AguaEntry's "lightweight_flutter" dictionary, with defaultVal as fallback.
     */
    private static boolean readFlag(String flag, boolean defaultVal) {
        boolean enable;
        if (Foundation.isDebug()
                && PreferencesUtils.getInstance("lightweight_flutter").contains(flag)) {
            enable = PreferencesUtils.getInstance("lightweight_flutter").getBoolean(flag, defaultVal);
        } else {
            enable = AguaEntry.getInstance().getDictValue("lightweight_flutter", flag, Boolean.valueOf(defaultVal)).booleanValue();
        }
        return enable;
    }


    /**
     * Off unless enabled; it controls the SNAPSHOT label that LightFlutterCache draws in debug
     * builds.
     */
    public static boolean enableCustomRenderCacheMark() {
        return readFlag("enable_render_cache_mark", false);
    }

    public static boolean enableEngineCache() {
        return readFlag("enable_engine_cache", true);
    }

    public static boolean enableEngineGroup() {
        return readFlag("enable_engine_group", true);
    }

    public static boolean enableLayoutCache() {
        return readFlag("enable_layout_cache", true);
    }

    public static boolean enableMultiEngine() {
        return readFlag("enable_multi_engine", true);
    }

    public static boolean enableRenderCache() {
        return readFlag("enable_render_cache", false);
    }
}
