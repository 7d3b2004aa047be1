package unnamed;

import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.wukong.settings.CloudSetting;

/**
 * The user's cloud settings by module and key; hands on to {@link CloudSettingMemCache}, which
 * keeps them in memory and syncs changes to the server.
 */
public class SettingManager {

    private static final SettingManager INSTANCE = new SettingManager();

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public String getValue(String module, String key) {
        return CloudSettingMemCache.getInstance().getValue(module, key);
    }

    public String getString(String module, String key) {
        return getValue(module, key);
    }

    public String getSettingValue(String module, String key) {
        return getValue(module, key);
    }

    /** Changes the setting for client and server alike. */
    public void setValue(String module, String key, String value) {
        setValue(module, key, value, CloudSetting.EffectScopeType.ALL);
    }

    public void setValue(String module, String key, String value, CloudSetting.EffectScopeType scope) {
        CloudSettingMemCache.getInstance().setValue(module, key, value, scope);
    }

    public void updateSetting(String module, String key, String value, CloudSetting.EffectScopeType scope) {
        setValue(module, key, value, scope);
    }
}
