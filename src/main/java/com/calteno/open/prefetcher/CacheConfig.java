/*
 * Holds the child resource cache pattern, which is set through the Builder since the constructor
 * is private.
 */
package com.calteno.open.prefetcher;

import com.alibaba.android.agua.util.AssertUtil;

public class CacheConfig {

    private String childCachePattern; // 子资源的缓存策略

    public String getChildCachePattern() {
        return childCachePattern;
    }

    private CacheConfig() {
    }

    public static class Builder {

        /**
         * The builder fills this one instance and build returns it as is, so setting the pattern
         * after build also changes the config already returned.
         */
        private final CacheConfig config = new CacheConfig();

        public Builder setChildCachePattern(String childCachePattern) {
            this.config.childCachePattern = childCachePattern;
            return this;
        }

        public CacheConfig build() {
            AssertUtil.mustNotNull(this.config);
            return this.config;
        }
    }
}
