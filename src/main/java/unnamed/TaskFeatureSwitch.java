package unnamed;

/**
 * Whether chat messages may be turned into tasks. Read from the app's remote configuration, so the
 * server can turn it off; it is on when the configuration does not say.
 */
public final class TaskFeatureSwitch {

    static final String CONFIG_KEY = "im_msg_to_task_enable";

    private TaskFeatureSwitch() {
    }

    public static boolean isEnabled() {
        return ConfigManager.getInstance().getBoolean(CONFIG_KEY, true);
    }
}
