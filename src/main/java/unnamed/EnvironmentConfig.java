package unnamed;

/** Whether the mail module talks to the online environment. */
public final class EnvironmentConfig {

    public static boolean online = true;

    private EnvironmentConfig() {
    }
}
