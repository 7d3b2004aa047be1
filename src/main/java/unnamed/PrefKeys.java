package unnamed;

/**
 * Keys of the AV engine's stored config: the app name followed by a suffix, e.g. ("wukong-av", "_ver")
 * gives "wukong-av_ver".
 */
public final class PrefKeys {

    private PrefKeys() {
    }

    public static String build(String app, String suffix) {
        return (app == null ? "" : app) + (suffix == null ? "" : suffix);
    }
}
