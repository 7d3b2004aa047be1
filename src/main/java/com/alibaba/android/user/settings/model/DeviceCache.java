/*
 * Keeps one cached copy of the device list per signed-in user. getInstance returns a single shared
 * instance; getCache fetches the Doraemon cache on first use and points it at the app cache
 * directory. getCacheKey adds the current user id to a fixed prefix. Saving turns a
 * DeviceListObject into JSON bytes under that key, and reading rebuilds it with
 * DeviceListObject.fromJSON, so both sides depend on one JSON format and the user signed in at
 * call time.
 */
package com.alibaba.android.user.settings.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.util.IOUtils;

import java.io.InputStream;

/**
 * 设备列表缓存，按当前用户区分
 */
public class DeviceCache {
    /**
     * When AndroidInstantRuntime.support accepts this handler for a method's id, that method
     * passes its arguments to the handler and returns the handler's result instead of running its
     * own body.
     */
    private static transient IpChange $ipChange;

    private static String cacheKeyPrefix = "key_cache_device_entity";

    private Cache cache = null;

    /**
     * The instance is built when this holder class is initialized, which the JVM does once, on
     * first access such as getInstance.
     */
    public static class InstanceHolder {
        static DeviceCache instance = new DeviceCache();
    }

    private DeviceCache() {
    }

    public static DeviceCache getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77834")) {
            return (DeviceCache) change.ipc$dispatch("77834", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private Cache getCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77828")) {
            return (Cache) change.ipc$dispatch("77828", new Object[]{this});
        }
        // Fetched on first use and kept; the cache directory is set once, right after the cache is
        // obtained.
        if (cache == null) {
            cache = (Cache) Doraemon.getArtifact("CACHE");
            cache.setCacheDir(DingtalkBase.getInstance().getApplication().getCacheDir().getAbsolutePath());
        }
        return cache;
    }

    private String getCacheKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77836")) {
            return (String) change.ipc$dispatch("77836", new Object[]{this});
        }
        // Example: a current uid of 42 gives key_cache_device_entity_42, so each user reads and
        // writes a separate entry.
        return cacheKeyPrefix + "_" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
    }

    public DeviceListObject getDeviceEntityFromCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77830")) {
            return (DeviceListObject) change.ipc$dispatch("77830", new Object[]{this});
        }
        DeviceListObject deviceEntity = null;
        Cache c = getCache();
        if (c != null) {
            // A null entity means nothing is stored for this user, and the method returns null.
            CacheEntity cache = c.read(getCacheKey());
            if (cache != null) {
                InputStream inputStream = cache.getCacheData();
                byte[] bytes = null;
                try {
                    // If reading fails, bytes stay null and the method returns null; the stream is
                    // still closed below.
                    bytes = IOUtils.toByteArray(inputStream);
                } catch (Exception e) {

                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
                if (bytes != null) {
                    // Decoded with the platform default charset, the same one getBytes uses when
                    // saving. fromJSON never returns null, so empty or malformed data still gives
                    // an object with mIsOpen true and a null list.
                    deviceEntity = DeviceListObject.fromJSON(new String(bytes));
                }
            }
        }
        return deviceEntity;
    }

    public void saveDeviceEntityToCache(DeviceListObject deviceEntity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77838")) {
            change.ipc$dispatch("77838", new Object[]{this, deviceEntity});
            return;
        }
        // A null entity, or a null or empty JSON string, writes nothing, so the earlier entry
        // stays in place.
        if (deviceEntity != null) {
            String json = deviceEntity.toJSON();
            if (!TextUtils.isEmpty(json)) {
                Cache c = getCache();
                if (c != null) {
                    c.write(getCacheKey(), json.getBytes(), null);
                }
            }
        }
    }
}
