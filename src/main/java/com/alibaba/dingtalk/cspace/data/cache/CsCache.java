/*
 * Process-wide in-memory store of spaces by id and orgs by org id, which loaders use to skip
 * repeated lookups. The single instance registers itself with CsCacheCleaner when it is first
 * created, and onDestroy empties both maps.
 */
package com.alibaba.dingtalk.cspace.data.cache;

import com.alibaba.dingtalk.cspace.model.CsOrg;
import com.alibaba.dingtalk.cspace.model.CsSpace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CsCache implements CacheProvider {

    /**
     * ConcurrentHashMap lets callbacks on different threads read and write without extra locking.
     */
    private final Map<Long, CsOrg> orgs = new ConcurrentHashMap<>();
    private final Map<String, CsSpace> spaces = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap throws NullPointerException for null keys or values, so these helpers turn
     * such calls into a null result or a no-op instead.
     */
    private static <K, V> V mapGet(Map<K, V> map, K key) {
        if (map == null || key == null) {
            return null;
        }
        return map.get(key);
    }

    private static <K, V> V mapRemove(Map<K, V> map, K key) {
        if (map == null || key == null) {
            return null;
        }
        return map.remove(key);
    }

    private static <K, V> void mapPut(Map<K, V> map, K key, V value) {
        if (map == null || key == null || value == null) {
            return;
        }
        map.put(key, value);
    }

    /**
     * Holder idiom: the instance, and with it the registration, is created on the first
     * getInstance call, and class initialization keeps it to one instance.
     */
    private static class InstanceHolder {
        private static final CsCache instance = new CsCache();
    }

    public static CsCache getInstance() {
        return InstanceHolder.instance;
    }

    private CsCache() {
        CsCacheCleaner.registerCacheProvider(this);
    }

    /**
     * The long id is boxed, so it is never a null key; unknown ids return null.
     */
    public CsOrg getOrg(long orgId) {
        return mapGet(orgs, orgId);
    }

    public CsSpace getSpace(String spaceId) {
        return mapGet(spaces, spaceId);
    }

    @Override
    public void onDestroy() {
        orgs.clear();
        spaces.clear();
    }

    public CsSpace removeSpace(String spaceId) {
        return mapRemove(spaces, spaceId);
    }

    public void updateOrg(long orgId, CsOrg org) {
        mapPut(orgs, orgId, org);
    }

    public void updateSpace(String spaceId, CsSpace space) {
        mapPut(spaces, spaceId, space);
    }
}
