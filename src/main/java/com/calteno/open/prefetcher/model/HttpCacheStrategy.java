/*
 * Holds a retry limit and an int enable mode for HTTP prefetch caching. Only ENABLE_DISABLE (0)
 * reads as off, so ENABLE_WIFI, ENABLE_ALL or any other nonzero value makes isEnable true.
 */
package com.calteno.open.prefetcher.model;

public class HttpCacheStrategy {

    private int maxRetryCount;
    private int enable;

    public static final int ENABLE_DISABLE = 0;
    public static final int ENABLE_WIFI = 1;
    public static final int ENABLE_ALL = 2;

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public boolean isEnable() {
        return enable != ENABLE_DISABLE;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
}
