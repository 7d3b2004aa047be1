package unnamed;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Feature switches read from the cloud config dictionary "feature_switch"; a switch missing from
 * the config takes the caller's default (off when none is given).
 */
public class FeatureSwitchManager {

    private static final String DICT_ID = "feature_switch";
    private static final FeatureSwitchManager INSTANCE = new FeatureSwitchManager();

    public static FeatureSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String key) {
        return isEnabled(key, false);
    }

    public boolean isEnabled(String key, boolean defValue) {
        try {
            Boolean value = AguaEntry.getInstance().getDictValue(DICT_ID, key, (Boolean) defValue);
            return value == null ? defValue : value;
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
