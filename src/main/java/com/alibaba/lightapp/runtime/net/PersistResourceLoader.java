/*
 * Loads a resource through a persistent cache. load looks up the URL in the loader context's
 * persist cache, and loadWithCache either serves the cached bytes or sends a HydroConnection
 * request. A 304 reply with cached bytes is answered from the cache; any other reply goes to
 * handleResponse, which passes the body to the callback and stores 2xx responses of known length
 * that have default cache control. Each network result is logged against the referer URL through
 * reportResourceInfo, and the request is wrapped in requestStart and requestEnd calls on the
 * loader context.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.monitor.RuntimeLog;
import com.alibaba.lightapp.runtime.monitor.model.ResourceInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class PersistResourceLoader extends ResourceLoader {
    private static transient IpChange $ipChange;
    public static final String PARAM_PERSIST_KEY = "dd_cache";
    public static final String PARAM_PERSIST_VALUE = "true";
    /**
     * The key and value joined by "=", equal to PARAM_PERSIST_KEY plus "=" plus
     * PARAM_PERSIST_VALUE; no method in this class reads these three constants.
     */
    public static final String RES_PERSIST_VALUE = "dd_cache=true";

    PersistResourceLoader(ILoaderContext loaderContext, String url, Map<String, String> headers, HydroInputStream hydroInputStream) throws ResourceLoaderException {
        super(loaderContext, url, headers, hydroInputStream);
    }

    private void loadWithCache(final ResourceLoader.LoaderCallback loaderCallback, final HydroCache.CacheResource cacheResource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63418")) {
            ipChange.ipc$dispatch("63418", new Object[]{this, loaderCallback, cacheResource});
            return;
        }
        // A cached entity that has bytes is served at once, with no network request and no
        // reportResourceInfo call.
        if (!(cacheResource == null || cacheResource.entity == null || cacheResource.entity.data == null)) {
            loaderCallback.onSuccess(new ByteArrayInputStream(cacheResource.entity.data));
            return;
        }
        try {
            // requestEnd in the finally block runs as soon as request() returns or throws, whether
            // or not the listener has been called by then.
            getLoaderContext().requestStart(Utils.simplifyUrl(getUrl()));
            new HydroConnection(new HydroRequest(getUrl(), getHeaders()), new HydroConnection.ConnectionListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onStart() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "63403")) {
                        ipChange.ipc$dispatch("63403", new Object[]{this});
                    }
                }

                @Override
                public void onSuccess(HydroResponse hydroResponse) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "63404")) {
                        ipChange.ipc$dispatch("63404", new Object[]{this, hydroResponse});
                        return;
                    }
                    // 304 Not Modified: serve the cached copy
                    if (304 == hydroResponse.statusCode && cacheResource != null && cacheResource.entity != null && cacheResource.entity.data != null) {
                        loaderCallback.onSuccess(new ByteArrayInputStream(cacheResource.entity.data));
                    } else {
                        PersistResourceLoader.this.handleResponse(hydroResponse, loaderCallback);
                    }
                    // Runs after the callback on both branches, logging load type "net" with the
                    // HTTP status as the load status.
                    PersistResourceLoader.this.reportResourceInfo(PersistResourceLoader.this.getUrl(), "net", hydroResponse.statusCode);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "63398")) {
                        ipChange.ipc$dispatch("63398", new Object[]{this, Integer.valueOf(errorCode), errorMessage});
                        return;
                    }
                    // Logs the connection's error code, not an HTTP status, as the load status;
                    // the callback receives only the message.
                    PersistResourceLoader.this.reportResourceInfo(PersistResourceLoader.this.getUrl(), "net", errorCode);
                    loaderCallback.onError(errorMessage);
                }
            }).request();
        } finally {
            getLoaderContext().requestEnd(Utils.simplifyUrl(getUrl()));
        }
    }

    private void handleResponse(HydroResponse hydroResponse, ResourceLoader.LoaderCallback loaderCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63420")) {
            ipChange.ipc$dispatch("63420", new Object[]{this, hydroResponse, loaderCallback});
        } else if (hydroResponse == null || hydroResponse.data == null) {
            loaderCallback.onError("error in response");
        } else {
            // The callback gets the bytes before any caching, so it has already run if the cache
            // steps below throw.
            loaderCallback.onSuccess(new ByteArrayInputStream(hydroResponse.data));
            // Only 2xx responses with a positive length are stored. For example, a 200 with a
            // 0-byte body and no Content-Length has length 0 and is skipped.
            if (hydroResponse.statusCode >= 200 && hydroResponse.statusCode < 300 && hydroResponse.getContentLength() > 0) {
                HydroCache.CacheControl cacheControl = new HydroCache.CacheControl(hydroResponse.headers);
                // Only the DEFAULT cache-control type is persisted; responses of any other type
                // still reach the callback but are not stored.
                if (HydroCache.CacheControl.TYPE.DEFAULT == cacheControl.type) {
                    getLoaderContext().getPersistCache().add(getUrl(), hydroResponse);
                }
            }
            // The size is reported for any status, not only 2xx, whenever the length is positive;
            // it comes from Content-Length when present and from the body size otherwise.
            if (hydroResponse.getContentLength() > 0) {
                getLoaderContext().report(Utils.simplifyUrl(getUrl()), hydroResponse.getContentLength());
            }
        }
    }

    private void reportResourceInfo(String resUrl, String loadType, int loadStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63409")) {
            ipChange.ipc$dispatch("63409", new Object[]{this, resUrl, loadType, Integer.valueOf(loadStatus)});
            return;
        }
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.setResUrl(resUrl);
        resourceInfo.setLoadType(loadType);
        resourceInfo.setLoadStatus(loadStatus);
        // Entries are grouped under the referer URL rather than the resource URL.
        RuntimeLog.getInstance().updateResInfo(getRefererUrl(), resourceInfo);
    }

    @Override
    void load(ResourceLoader.LoaderCallback loaderCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63413")) {
            ipChange.ipc$dispatch("63413", new Object[]{this, loaderCallback});
            return;
        }
        Map<String, String> headers = getHeaders();
        // Only a header value of exactly "max-age=0" skips the cache lookup and forces a network
        // load, so "max-age=0, no-cache" does not match.
        if (headers != null && TextUtils.equals(headers.get("Cache-Control"), "max-age=0")) {
            loadWithCache(loaderCallback, null);
            return;
        }
        // Both a miss and a hit go to loadWithCache, and a null entry there means a network fetch.
        HydroCache.CacheResource cacheResource = getLoaderContext().getPersistCache().get(getUrl());
        if (cacheResource == null) {
            loadWithCache(loaderCallback, null);
        } else {
            loadWithCache(loaderCallback, cacheResource);
        }
    }
}
