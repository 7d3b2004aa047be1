package mtopsdk.mtop.global;

import unnamed.Cache;

/**
 * Process-wide settings of the mtop network SDK, such as the response cache in use.
 */
public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private volatile Cache globalCacheImpl;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public Cache getGlobalCacheImpl() {
        return globalCacheImpl;
    }

    public SDKConfig setGlobalCacheImpl(Cache cache) {
        this.globalCacheImpl = cache;
        return this;
    }
}
