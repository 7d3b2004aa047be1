package com.alibaba.doraemon;

/**
 * Supplies the user agent doraemon's network requests send.
 */
public interface UserAgentFetcher {
    String getUserAgent();
}
