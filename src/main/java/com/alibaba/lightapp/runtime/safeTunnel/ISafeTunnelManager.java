/*
 * Defines the safe tunnel manager: cached lookup of micro app info for a page URL, and prefix
 * checks of URLs and hosts against that info's path lists and shared domains. It also decides
 * whether a request travels over the tunnel, records traces and statistics, and clears the caches.
 */
package com.alibaba.lightapp.runtime.safeTunnel;

public interface ISafeTunnelManager {
    void destroyCache();

    SafeTunnelMicroAppInfo getMicroInfoByCurrentUrl(String currentUrl);

    String getSafeTunnelAppIdByPageUrl(String url);

    boolean isAppOnSafeMode(String currentUrl);

    boolean isInSafeOpenLinkPaths(String currentUrl, SafeTunnelMicroAppInfo microInfo);

    boolean isInSafePaths(String currentUrl, SafeTunnelMicroAppInfo microInfo);

    boolean isInSafeThirdORCommonPaths(SafeTunnelMicroAppInfo microAppInfo, String mainDocHost);

    boolean isOnHttpOverLwp(String mainDocHost, String mainDocPath, boolean isInSafePath, boolean isOnlyHPMTunnel);

    void motuCommit(String mainDocHost, String mainDocPath, String fromType);

    void safeTunnelTrace(String mainDocPath, String fromType);

    SafeTunnelMicroAppInfo setSafeTunnelAppInfoByAppId(final String currentUrl, String appId);
}
