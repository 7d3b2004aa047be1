package unnamed;

/**
 * Told when a mini app screen closes.
 */
public interface AppCloseAdapter {
    void closeApp(String appId, String zCacheKey);
}
