package unnamed;

import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;

/**
 * Feature switches set by the server; hands on to {@link FeatureSwitchManager}, which reads the
 * cloud settings and opens a switch for all users, none, or a range of uid buckets.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return FeatureSwitchManager.getInstance().isFeatureOpen(key, defaultValue);
    }

    /** A switch with no cloud value counts as open. */
    public boolean getBoolean(String key) {
        return FeatureSwitchManager.getInstance().isFeatureOpen(key);
    }

    public boolean isFeatureOn(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean isEnabled(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }
}
