package unnamed;

import com.alibaba.wukong.settings.CloudSetting;

/**
 * The user's cloud settings by module and key, as the calendar settings screen reads and writes
 * them; the same store as {@link SettingManager}.
 */
public final class CloudSettingHelper {

    private static final CloudSettingHelper INSTANCE = new CloudSettingHelper();

    private CloudSettingHelper() {
    }

    public static CloudSettingHelper getInstance() {
        return INSTANCE;
    }

    public String getValue(String module, String key) {
        return SettingManager.getInstance().getValue(module, key);
    }

    public void setValue(String module, String key, String value, CloudSetting.EffectScopeType scope) {
        SettingManager.getInstance().setValue(module, key, value, scope);
    }
}
