/*
 * Stores downloaded responses in a named disk cache, keeping each body as the cache data with a
 * small JSON description of its freshness metadata beside it. Two record kinds share one cache.
 * HTTP records carry etag, last-modified and an absolute expiry time computed from the parsed
 * Cache-Control headers. LWP records carry eTag, status code, checkAge, maxAge and the time they
 * were added. Reads parse the description first and drop an expired entry before loading its body,
 * so a stale record is removed the first time it is looked up.
 */
package com.alibaba.lightapp.runtime.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.lightapp.runtime.idl.model.RocketRespModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hydro本地缓存管理
 *
 */
public class HydroCache {

    /**
     * Backing store, resolved once in the constructor from the given name; every read, write and
     * remove in this class goes through it.
     */
    private Cache cache;

    private Context context;

    public HydroCache(Context context) {
        this(context, "LIGHTAPPCACHE");
    }

    public HydroCache(Context context, String fileName) {
        this.context = context;
        this.cache = (Cache) Doraemon.getArtifact(fileName);
    }

    /**
     * 设置{@link #cache}缓存文件大小系数
     */
    public void setAppCacheFactor(float factor) {
        if (null != cache) {
            cache.setAppCacheFactor(factor);
        }
    }

    public void add(String key, HydroResponse response) {
        ResourceEntity entity = new ResourceEntity(response.data, response.getContentEncoding(), response.getContentType());
        CacheControl cacheControl = new CacheControl(response.headers);
        if (CacheControl.TYPE.DEFAULT == cacheControl.type && cacheControl.maxAge > 0) {
            CacheResource resource = new CacheResource();
            resource.entity = entity;
            resource.etag = response.getEtag();
            resource.lastModified = response.getLastModified();
            resource.expires = System.currentTimeMillis() + cacheControl.maxAge * 1000;
            resource.shouldRevalidate = (cacheControl.type == CacheControl.TYPE.REVALIDATE);
            byte[] data = resource.entity.data;
            JSONObject json = new JSONObject();
            try {
                json.put(HydroConstants.H_ETAG, resource.etag);
                json.put(HydroConstants.H_LAST_MODIFIED, resource.lastModified);
                json.put(HydroConstants.H_EXPIRES, resource.expires);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getBytes uses the platform default charset, and the readers decode with new String,
            // which uses the same default.
            byte[] cacheDescription = json.toString().getBytes();
            this.cache.write(key, data, cacheDescription);

            Utils.logEvent("cache add", resource.lastModified + ' ' + resource.etag + ' ' + cacheControl.maxAge + " : " + key);

        }

    }

    /**
     * Only tests presence: unlike get it never reads the description, so it returns true for an
     * entry whose expiry has already passed.
     */
    public boolean contain(String key) {
        CacheEntity resource = this.cache.read(key);
        return resource == null ? false : true;
    }

    /**
     * Writes only when the model is non-null, has a non-empty body and a positive maxAge;
     * otherwise the call does nothing. addTime is stamped now, so maxAge and checkAge, both in
     * seconds, count from this write.
     */
    public void addLWPCacheResource(String key, RocketRespModel rocketRespModel) {
        if (null != rocketRespModel && null != rocketRespModel.data && rocketRespModel.data.length > 0) {
            byte[] data = rocketRespModel.data;
            ResourceEntity entity = new ResourceEntity(data);
            if (rocketRespModel.maxAge > 0) {
                LWPCacheResource resource = new LWPCacheResource();
                resource.entity = entity;
                resource.eTag = rocketRespModel.eTag;
                resource.statusCode = rocketRespModel.statusCode;
                resource.checkAge = rocketRespModel.checkAge;
                resource.maxAge = rocketRespModel.maxAge;
                resource.addTime = System.currentTimeMillis();
                byte[] resourceData = resource.entity.data;
                JSONObject json = new JSONObject();
                try {
                    json.put(HydroConstants.LWP_ETAG, resource.eTag);
                    json.put(HydroConstants.LWP_CHECKAGE, resource.checkAge);
                    json.put(HydroConstants.LWP_MAXAGE, resource.maxAge);
                    json.put(HydroConstants.LWP_STATUS_CODE, resource.statusCode);
                    json.put(HydroConstants.LWP_ADD_TIME, resource.addTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                byte[] cacheDescription = json.toString().getBytes();
                this.cache.write(key, resourceData, cacheDescription);
            }
        }

    }

    /**
     * Returns null when the key is absent, the description cannot be parsed, or the stored expiry
     * is past; an expired entry is also removed. A description without an Expires field reads as 0
     * and so counts as expired. The returned entity has no content encoding or type, since only
     * the body and the three JSON fields are stored.
     */
    public CacheResource get(String key) {
        CacheEntity resource = this.cache.read(key);
        if (resource != null) {
            Utils.logEvent("cache get", key);
            try {

                JSONObject json = new JSONObject(new String(resource.getCacheDescription()));
                long expire = json.optLong(HydroConstants.H_EXPIRES);
                if (expire < System.currentTimeMillis()) {
                    this.cache.remove(key);
                    return null;
                }

                CacheResource re = new CacheResource();
                re.entity = new ResourceEntity(Utils.readStream(resource.getCacheData()), null, null);
                re.etag = json.optString(HydroConstants.H_ETAG);
                re.lastModified = json.optString(HydroConstants.H_LAST_MODIFIED);
                re.expires = expire;
                return re;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * maxAge and addTime are parsed before the body, so an expired entry is removed and null
     * returned without reading its data. With maxAge 300 and addTime 400000 ms ago, 400 elapsed
     * seconds is at least 300, so the entry is dropped. A missing key or an unparsable description
     * also gives null.
     */
    public LWPCacheResource getLWPCacheResource(String key) {
        CacheEntity resource = this.cache.read(key);
        if (resource != null) {
            Utils.logEvent("cache get", key);
            try {
                LWPCacheResource lwpResource = new LWPCacheResource();
                JSONObject json = new JSONObject(new String(resource.getCacheDescription()));
                lwpResource.maxAge = json.optLong(HydroConstants.LWP_MAXAGE);
                lwpResource.addTime = json.optLong(HydroConstants.LWP_ADD_TIME);
                if (lwpResource.isMaxAgeExpired()) {
                    this.cache.remove(key);
                    return null;
                }
                lwpResource.entity = new ResourceEntity(Utils.readStream(resource.getCacheData()), null, null);
                lwpResource.eTag = json.optString(HydroConstants.LWP_ETAG);
                lwpResource.checkAge = json.optLong(HydroConstants.LWP_CHECKAGE);
                lwpResource.statusCode = json.optInt(HydroConstants.LWP_STATUS_CODE);
                return lwpResource;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Refreshes an existing LWP entry while keeping its stored body: eTag, status code, checkAge
     * and maxAge come from the new model, and addTime is reset to now, restarting both age
     * windows. Nothing is written when the model is null, its maxAge is not positive, or the key
     * is not cached.
     */
    public void updateLWPCacheResourceTime(String key, RocketRespModel rocketRespModel) {
        if (null == rocketRespModel) {
            return;
        }
        if (rocketRespModel.maxAge > 0) {
            CacheEntity resource = this.cache.read(key);
            if (resource != null) {
                byte[] data = Utils.readStream(resource.getCacheData());
                ResourceEntity entity = new ResourceEntity(data, null, null);
                LWPCacheResource lwpResource = new LWPCacheResource();
                lwpResource.entity = entity;
                lwpResource.eTag = rocketRespModel.eTag;
                lwpResource.statusCode = rocketRespModel.statusCode;
                lwpResource.checkAge = rocketRespModel.checkAge;
                lwpResource.maxAge = rocketRespModel.maxAge;
                lwpResource.addTime = System.currentTimeMillis();
                JSONObject json = new JSONObject();
                try {
                    json.put(HydroConstants.LWP_ETAG, lwpResource.eTag);
                    json.put(HydroConstants.LWP_CHECKAGE, lwpResource.checkAge);
                    json.put(HydroConstants.LWP_MAXAGE, lwpResource.maxAge);
                    json.put(HydroConstants.LWP_STATUS_CODE, lwpResource.statusCode);
                    json.put(HydroConstants.LWP_ADD_TIME, lwpResource.addTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                    RuntimeTrace.trace("lwp", "", "updateLWPCacheResourceTime", "code= ", e.getMessage());
                }
                byte[] cacheDescription = json.toString().getBytes();
                this.cache.write(key, entity.data, cacheDescription);
            }
        }

    }

    /**
     * In-memory form of an LWP entry; maxAge and checkAge are seconds, addTime is epoch
     * milliseconds.
     */
    public static class LWPCacheResource {
        public ResourceEntity entity;
        public long maxAge;
        public String eTag;
        public long checkAge;
        public int statusCode;
        public long addTime;

        /**
         * True once the whole seconds elapsed since addTime reach checkAge, even while the entry
         * is still within maxAge. Integer division truncates, so with checkAge 60 an entry 59.9
         * seconds old still returns false.
         */
        public boolean shouldCheck() {
            if (((System.currentTimeMillis() - addTime) / 1000) >= this.checkAge) {
                return true;
            }
            return false;
        }

        /**
         * Same elapsed-seconds test against maxAge; a maxAge of 0 makes an entry expired at once.
         */
        public boolean isMaxAgeExpired() {
            if (((System.currentTimeMillis() - addTime) / 1000) >= this.maxAge) {
                return true;
            }
            return false;
        }
    }


    /**
     * In-memory form of an HTTP entry; expires is an absolute epoch time in milliseconds.
     */
    public static class CacheResource {
        public ResourceEntity entity;
        public String etag;
        public String lastModified;
        public long expires;
        public boolean shouldRevalidate = false;

        /**
         * Fresh only strictly before the expiry instant; at exactly expires the entry is stale.
         */
        public boolean isFresh() {
            return System.currentTimeMillis() < expires;
        }
    }

    /**
     * Turns response headers into a cache type and a max-age in seconds, the two values add checks
     * before storing.
     */
    public static class CacheControl {

        public TYPE type = TYPE.DEFAULT;
        public long maxAge = 0;

        public enum TYPE {
            NO_STORE, REVALIDATE, DEFAULT
        }

        public CacheControl(Map<String, String> headers) {
            try {
                String pragLine = headers.get(HydroConstants.H_PRAGMA);
                if (!TextUtils.isEmpty(pragLine) && "no-cache".equalsIgnoreCase(pragLine)) {
                    type = TYPE.REVALIDATE;
                    return;
                }
                String cacheCtrl = headers.get(HydroConstants.H_CACHE_CONTROL);
                if (!TextUtils.isEmpty(cacheCtrl)) {
                    String[] parts = cacheCtrl.split(",");
                    for (String part : parts) {
                        part = part.trim().toLowerCase();

                        if (part.contains("no-store")) {
                            type = TYPE.NO_STORE;
                            return;
                        }

                        if (part.contains("must-revalidate")) {
                            type = TYPE.REVALIDATE;
                        }

                        if (part.contains("no-cache")) {
                            type = TYPE.REVALIDATE;
                        }

                        if (part.startsWith("max-age")) {
                            int idx = part.indexOf('=');
                            // Needs an '=' with at least one character after it; an unparsable
                            // number is printed and maxAge keeps its previous value.
                            if ((idx != -1) && (idx < part.length() - 1)) {

                                String maxAdeStr = part.substring(idx + 1).trim();
                                try {
                                    maxAge = Long.parseLong(maxAdeStr);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (type != TYPE.NO_STORE && 0 == maxAge) {
                    maxAge = 0L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
