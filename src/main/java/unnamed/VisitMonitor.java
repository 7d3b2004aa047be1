package unnamed;

/**
 * Counts page visits of mini apps and the pages that could not be found.
 */
public interface VisitMonitor {
    void commitVisit(String appId, String zCacheKey);

    void setDamage(String appId, String zCacheKey, String errorCode);
}
