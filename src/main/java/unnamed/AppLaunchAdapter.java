package unnamed;

/**
 * Told when a mini app has been launched (for the recently used list).
 */
public interface AppLaunchAdapter {
    void onAppLaunched(String appId);
}
