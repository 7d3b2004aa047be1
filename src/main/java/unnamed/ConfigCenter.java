package unnamed;

/**
 * Switches of the mini app runtime, read from the remote configuration.
 */
public final class ConfigCenter {

    private ConfigCenter() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return RemoteConfig.getBoolean(key, defaultValue);
    }
}
