package unnamed;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Gray switches of the light app runtime ("f_lightapp_..."), read from the agua config dictionary
 * cs_gray_function. A switch nobody configured keeps the default the caller gives.
 */
public final class ConfigSwitch {

    private static final String DICTIONARY = "cs_gray_function";
    private static final ConfigSwitch INSTANCE = new ConfigSwitch();

    private ConfigSwitch() {
    }

    public static ConfigSwitch getInstance() {
        return INSTANCE;
    }

    /** Makes sure the config entry is set up before switches are read. */
    public static void ensureLoaded() {
        AguaEntry.getInstance();
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        try {
            Boolean value = AguaEntry.getInstance().getDictValue(DICTIONARY, key, Boolean.valueOf(defaultValue));
            return value != null ? value.booleanValue() : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
