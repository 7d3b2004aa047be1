/*
 * Loads a resource over HTTP through HydroConnection, backed by the loader context's HydroCache.
 * load serves a fresh cached entry directly. A stale or must-revalidate entry triggers a
 * conditional request, and a 304 answer then serves the cached bytes; with no entry it makes a
 * plain request. Loads are reported to RuntimeLog as a ResourceInfo tagged net or cache. Responses
 * the rules allow are stored, and body sizes are reported to the loader context.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.monitor.RuntimeLog;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.monitor.model.ResourceInfo;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class DefaultResourceLoader extends ResourceLoader {
    DefaultResourceLoader(ILoaderContext iLoaderContext, String str, Map<String, String> map, HydroInputStream hydroInputStream) throws ResourceLoaderException {
        super(iLoaderContext, str, map, hydroInputStream);
    }

    /**
     * Records the load against the referer URL rather than against the resource's own URL.
     */
    private void reportResourceLoad(String str, String str2, int i) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.setResUrl(str);
        resourceInfo.setLoadType(str2);
        resourceInfo.setLoadStatus(i);
        RuntimeLog.getInstance().updateResInfo(getRefererUrl(), resourceInfo);
    }

    /**
     * cacheResource is non-null only when revalidating, so that a 304 can fall back to its stored
     * bytes.
     */
    private void requestFromNetwork(final LoaderCallback loaderCallback, final HydroCache.CacheResource cacheResource) {
        try {
            // requestStart is paired with requestEnd in the finally block, so the end is signalled
            // even if building or starting the request throws.
            getLoaderContext().requestStart(Utils.simplifyUrl(getUrl()));
            new HydroConnection(new HydroRequest(getUrl(), getHeaders()), new HydroConnection.ConnectionListener() {

                @Override
                public void onError(int i, String str) {
                    DefaultResourceLoader.this.reportResourceLoad(DefaultResourceLoader.this.getUrl(), "net", i);
                    loaderCallback.onError(str);
                }

                @Override
                public void onSuccess(HydroResponse hydroResponse) {
                    Utils.logEvent("cache revalidate", hydroResponse.statusCode + " " + DefaultResourceLoader.this.getUrl());
                    if (304 == hydroResponse.statusCode) {
                        HydroCache.CacheResource resource = cacheResource;
                        // A 304 without usable cached bytes goes to handleResponse, which reports
                        // an error if the response has no body either.
                        if (resource == null || resource.entity == null || resource.entity.data == null) {
                            DefaultResourceLoader.this.handleResponse(hydroResponse, loaderCallback);
                        } else {
                            loaderCallback.onSuccess(new ByteArrayInputStream(resource.entity.data));
                        }
                    } else {
                        DefaultResourceLoader.this.handleResponse(hydroResponse, loaderCallback);
                    }
                    // Logged after the callback with the raw status, so a 304 is recorded as 304
                    // even when the bytes came from cache.
                    DefaultResourceLoader.this.reportResourceLoad(DefaultResourceLoader.this.getUrl(), "net", hydroResponse.statusCode);
                }

                @Override
                public void onStart() {
                }
            }).request();
        } finally {
            getLoaderContext().requestEnd(Utils.simplifyUrl(getUrl()));
        }
    }

    private void handleResponse(HydroResponse hydroResponse, LoaderCallback loaderCallback) {
        if (hydroResponse == null || hydroResponse.data == null) {
            Utils.logEvent("default loader", "error: " + getUrl());
            loaderCallback.onError("error in response");
            return;
        }
        loaderCallback.onSuccess(new ByteArrayInputStream(hydroResponse.data));
        // The caller already has the body before any caching decision. Only 2xx responses with
        // positive length and a default-type Cache-Control whose max-age is above zero are stored:
        // 200 with max-age=60 is cached, 200 with max-age=0 or a 404 is not.
        if (hydroResponse.statusCode >= 200 && hydroResponse.statusCode < 300 && hydroResponse.getContentLength() > 0) {
            HydroCache.CacheControl cacheControl = new HydroCache.CacheControl(hydroResponse.headers);
            if (HydroCache.CacheControl.TYPE.DEFAULT == cacheControl.type && cacheControl.maxAge > 0) {
                getLoaderContext().getCache().add(getUrl(), hydroResponse);
            }
        }
        // Size is reported for any status with a positive length, whether or not it was cached.
        if (hydroResponse.getContentLength() > 0) {
            getLoaderContext().report(Utils.simplifyUrl(getUrl()), hydroResponse.getContentLength());
        }
    }

    @Override
    void load(LoaderCallback loaderCallback) {
        HydroCache.CacheResource cacheResource = getLoaderContext().getCache().get(getUrl());
        if (cacheResource == null) {
            requestFromNetwork(loaderCallback, null);
        } else if (!cacheResource.isFresh() || cacheResource.shouldRevalidate) {
            // Validators go into the header map that requestFromNetwork passes to HydroRequest;
            // empty values are left out.
            if (!TextUtils.isEmpty(cacheResource.etag)) {
                getHeaders().put("If-None-Match", cacheResource.etag);
            }
            if (!TextUtils.isEmpty(cacheResource.lastModified)) {
                getHeaders().put("If-Modified-Since", cacheResource.lastModified);
            }
            requestFromNetwork(loaderCallback, cacheResource);
        } else {
            WebLogger.getInstance().logLow(getUrl(), "HYDRO", "hit cache");
            // -1 marks a cache hit, since no HTTP status exists for it.
            reportResourceLoad(getUrl(), "cache", -1);
            loaderCallback.onSuccess(new ByteArrayInputStream(cacheResource.entity.data));
        }
    }
}
