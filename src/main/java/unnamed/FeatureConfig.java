package unnamed;

import com.alibaba.android.dingtalk.permission.compat.util.rimet.FeatureUtils;

/**
 * Boolean feature switches from the app's remote configuration.
 */
public final class FeatureConfig {

    private static final FeatureConfig INSTANCE = new FeatureConfig();

    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads a switch. With fromGray the key is looked up in the gray-release dictionary
     * (cs_gray_function); otherwise in the general config switches. defaultValue is returned when
     * the key is not configured.
     */
    public boolean getBoolean(String key, boolean defaultValue, boolean fromGray) {
        if (fromGray) {
            return FeatureUtils.isFeatureOpen(key, defaultValue);
        }
        return FeatureUtils.getConfigSwitch(key, defaultValue);
    }
}
