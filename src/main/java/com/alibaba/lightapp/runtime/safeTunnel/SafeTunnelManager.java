/*
 * Implements ISafeTunnelManager as a lazily created singleton that caches per-URL lookups and
 * matches URLs and hosts by string prefix. On a cache miss, getMicroInfoByCurrentUrl and
 * isAppOnSafeMode call setSafeTunnelAppInfoByAppId, which records the URL in nonSafeTunnelUrls and
 * returns null. Nothing in this class adds to microAppInfoMap, so later lookups for that URL stop
 * at the negative cache. Common domains are stored in preferences as a JSON array and loaded on
 * demand. destroyCache clears the per-URL caches but keeps the common domains.
 */
package com.alibaba.lightapp.runtime.safeTunnel;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.calteno.open.rlog.RLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONException;

public class SafeTunnelManager implements ISafeTunnelManager {
    public final static String TAG = "SafeTunnelManager";
    /**
     * This map and the sets below are concurrent collections that reject null, so passing a null
     * URL to the lookups throws NullPointerException.
     */
    private Map<String, SafeTunnelMicroAppInfo> microAppInfoMap = new ConcurrentHashMap<String, SafeTunnelMicroAppInfo>();

    /**
     * Negative cache of URLs already resolved to no micro app info; it is checked before
     * microAppInfoMap.
     */
    private Set<String> nonSafeTunnelUrls = new ConcurrentSkipListSet<String>();

    /**
     * Host prefixes shared by all apps, filled by restoreCommonDomains. The skip list keeps them
     * sorted, so iteration is in lexical order, not stored order.
     */
    private Set<String> commonDomains = new ConcurrentSkipListSet<String>();


    /**
     * Reads preferences only while the set is empty, so a filled set is never re-read. A stored
     * "[]" leaves the set empty, so the read repeats on every call; malformed JSON is printed and
     * the set stays as it was.
     */
    private void restoreCommonDomains() {
        if (!commonDomains.isEmpty()) {
            return;
        }
        String domains = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "light_app_common_domains");
        if (!TextUtils.isEmpty(domains)) {
            try {
                JSONArray domainJsonArr = new JSONArray(domains);
                List<String> restoreDomains = com.alibaba.lightapp.runtime.Plugin.jsonArrayToList(domainJsonArr);
                commonDomains.addAll(restoreDomains);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RuntimeTrace.trace("safeTunnel", "restoreCommonDomainsIfNeed=", domains);
        }
    }


    /**
     * Writes the list as a JSON array string under the key that restoreCommonDomains reads; an
     * empty list is stored as "[]".
     */
    private void saveCommonDomains(List<String> commonDomains) {
        JSONArray jsonArray = com.alibaba.lightapp.runtime.Plugin.listToJsonArray(commonDomains);
        String domains = jsonArray.toString();
        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "light_app_common_domains", domains);
    }

    /**
     * Stores an empty list on construction, so a later restore reads an empty array and the common
     * domain set starts empty.
     */
    private SafeTunnelManager() {
        List<String> configCommonDomains = Collections.emptyList();
        saveCommonDomains(configCommonDomains);
    }

    private static ISafeTunnelManager instance;

    /**
     * Creates the instance under the class lock, so every caller gets the same manager.
     */
    public static ISafeTunnelManager getInterfaceImpl() {
        synchronized (SafeTunnelManager.class) {
            if (instance == null) {
                synchronized (SafeTunnelManager.class) {
                    if (instance == null) {
                        instance = new SafeTunnelManager();
                    }
                }
            }
        }
        return instance;
    }


    @Override
    public void destroyCache() {
        microAppInfoMap.clear();
        nonSafeTunnelUrls.clear();
        RuntimeTrace.trace("safeTunnel", "", "safetunnelmanager ", "destroy cache");
    }

    @Override
    public SafeTunnelMicroAppInfo getMicroInfoByCurrentUrl(String currentUrl) {
        if (nonSafeTunnelUrls.contains(currentUrl)) {
            return null;
        }

        if (microAppInfoMap.get(currentUrl) == null) {
            setSafeTunnelAppInfoByAppId(currentUrl, "");
        }
        return microAppInfoMap.get(currentUrl);
    }


    @Override
    public String getSafeTunnelAppIdByPageUrl(String url) {
        SafeTunnelMicroAppInfo microInfo = getMicroInfoByCurrentUrl(url);
        if (microInfo != null) {
            return microInfo.appId;
        } else {
            return "NoAppId";
        }
    }

    @Override
    public boolean isAppOnSafeMode(String currentUrl) {
        if (nonSafeTunnelUrls.contains(currentUrl)) {
            return false;
        }

        if (microAppInfoMap.get(currentUrl) == null) {
            setSafeTunnelAppInfoByAppId(currentUrl, "");
        }
        return microAppInfoMap.get(currentUrl) != null;
    }

    @Override
    public boolean isInSafeOpenLinkPaths(String currentUrl, SafeTunnelMicroAppInfo microInfo) {
        if (microInfo != null && microInfo.safeOpenLinkPaths != null && !TextUtils.isEmpty(currentUrl)) {
            for (String safePath : microInfo.safeOpenLinkPaths) {
                if (currentUrl.startsWith(safePath)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public boolean isInSafePaths(String currentUrl, SafeTunnelMicroAppInfo microInfo) {
        if (microInfo != null && microInfo.safePaths != null && !TextUtils.isEmpty(currentUrl)) {
            for (String safePath : microInfo.safePaths) {
                if (currentUrl.startsWith(safePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isInSafeThirdORCommonPaths(SafeTunnelMicroAppInfo microAppInfo, String mainDocHost) {
        if (microAppInfo != null) {
            List<String> safeThirdPaths = microAppInfo.safeThirdPaths;
            if (safeThirdPaths != null) {
                for (String safePath : safeThirdPaths) {
                    if (mainDocHost.startsWith(safePath)) {
                        String type = "safeTunnel_thirdPath";
                        safeTunnelTrace(mainDocHost, type);
                        motuCommit(microAppInfo.appId, mainDocHost, type);
                        return true;
                    }
                }
            }

            restoreCommonDomains();
            for (String commonPath : commonDomains) {
                if (mainDocHost.startsWith(commonPath)) {
                    String type = "safeTunnel_commonPath";
                    safeTunnelTrace(mainDocHost, type);
                    motuCommit(microAppInfo.appId, mainDocHost, type);
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    @Override
    public boolean isOnHttpOverLwp(String mainDocHost, String mainDocPath, boolean isInSafePath, boolean isOnlyHPMTunnel) {
        if (!isInSafePath) {
            String type = "safeTunnel_noInSafePaths";
            safeTunnelTrace(mainDocPath, type);
            motuCommit(mainDocHost, mainDocPath, type);
        } else if (isOnlyHPMTunnel) {
            String type = "safeTunnel_isOnlyHpm";
            safeTunnelTrace(mainDocPath, type);
            motuCommit(mainDocHost, mainDocPath, type);
        }
        return isInSafePath && !isOnlyHPMTunnel;
    }

    @Override
    public void motuCommit(String mainDocHost, String mainDocPath, String fromType) {
        RuntimeStatistics.commitSafeTunnelEntry(mainDocHost, mainDocPath, fromType);
    }

    @Override
    public void safeTunnelTrace(String mainDocPath, String fromType) {
        RuntimeTrace.trace("safeTunnel", mainDocPath, "shouldInterceptRequest:","fromType=",fromType);
    }


    @Override
    public SafeTunnelMicroAppInfo setSafeTunnelAppInfoByAppId(final String currentUrl, String appId) {
        // No micro app info is resolved here; the url is remembered as outside the safe tunnel.
        if (!nonSafeTunnelUrls.contains(currentUrl)) {
            nonSafeTunnelUrls.add(currentUrl);
        }

        RLog.i(TAG, "safeTunnel", "appId=" + appId + ";currentUrl=" + currentUrl + ";进入安全通道判断=========microAppInfo===" + null);
        SafeTunnelMicroAppInfo microAppInfo = null;
        return microAppInfo;
    }
}
