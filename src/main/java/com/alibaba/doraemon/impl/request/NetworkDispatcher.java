/*
 * Runs one request through the cache and then the network. run() tries the request's cache client,
 * then the shared Cache through CacheDispatcher, and posts and reports any hit. On a miss, a
 * cache-only request gets a "no hit cache!" error. Otherwise, unless the request is canceled, the
 * thread is tagged for traffic stats, Network performs the request, the request parses the result,
 * and the response is posted whether or not parsing succeeded. VolleyErrors pass through the
 * request's parseNetworkError, and any other exception is wrapped in a VolleyError.
 */
package com.alibaba.doraemon.impl.request;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.IOException;

public class NetworkDispatcher implements Runnable {
    private final VolleyRequest<?> mRequest;
    private final Network mNetwork;
    private final Cache mCache;
    private final ResponseDelivery mDelivery;
    private final RequestClient mRequestClient;

    public NetworkDispatcher(VolleyRequest<?> request, RequestClient requestClient, Network network, Cache cache,
            ResponseDelivery delivery) {
        mRequest = request;
        mRequestClient = requestClient;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
    }

    /**
     * Tags this thread's socket traffic with the request's tag so TrafficStats attributes it; the
     * call is skipped on releases before Ice Cream Sandwich.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addTrafficStatsTag(VolleyRequest<?> request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    /**
     * Returns true only when a response was posted. It uses the same length check as the LWP path:
     * a known declared length equal to the body length, then an empty 200 parse that must succeed.
     * Here, though, the cache client is queried with the RequestClient, and the fallback is
     * CacheDispatcher.deliveryFromCache over the shared Cache.
     */
    private boolean deliveryDataFromCache() {
        CacheClient cacheClient = mRequest.getCacheClient();

        if (null != cacheClient) {
            Response response = cacheClient.onReadData(mRequestClient);
            if (null != response) {
                long dataLength = response.getResponseBody().length();
                long declaredLength = response.dataLength();
                // 如果读的数据和声明的长度相同则认为是一次成功的读取
                if (declaredLength != -1 && dataLength == declaredLength) {
                    VolleyResponse<?> response1 = mRequest.parseNetworkResponse(new NetworkResponse(200, true, null, 0, null));
                    if (null != response1) {
                        if (response1.isSuccess()) {
                            // The URL is desensitized before it reaches the log, as in every log
                            // call here.
                            Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(mRequest.getUrl()),
                                       ", from cached success:");
                            mDelivery.postResponse(mRequest, response1);
                            return true;
                        } else {
                            if (null != response.getResponseBody()) {
                                try {
                                    response.getResponseBody().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(mRequest.getUrl()),
                   ", from cached not success:");
        return CacheDispatcher.deliveryFromCache(mRequest, mCache, mDelivery);
    }

    /**
     * Lets the request replace or enrich the error before it is posted.
     */
    private void parseAndDeliverNetworkError(VolleyRequest<?> request, VolleyError error) {
        error = request.parseNetworkError(error);
        mDelivery.postError(request, error);
    }

    @Override
    public void run() {
        if (deliveryDataFromCache()) {
            Util.networkLog("networkDispatcher, url deliver from cache ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
            RequestClient.notifyHitCacheSuccess(mRequest.getUrl(), (String) mRequest.getTag());
            return;
        }

        RequestClient.notifyHitCacheFailed(mRequest.getUrl(), (String) mRequest.getTag());

        if(mRequest.getRequest().isReadCacheOnly()) {
            Util.networkLog("networkDispatcher, url deliver from cache failed ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
            mDelivery.postError(mRequest, new VolleyError(new Exception("no hit cache!")));
            return;
        }

        VolleyRequest<?> request = mRequest;
        try {

            request.addMarker("network-queue-take");

            // A request canceled before the network call is finished with a marker, and nothing is
            // posted.
            if (request.isCanceled()) {
                Util.networkLog("networkDispatcher, url deliver from cache canceled ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
                request.finish("network-discard-cancelled");
                return;
            }

            // Tagging must come before performRequest so that the request's traffic on this thread
            // is attributed.
            addTrafficStatsTag(request);

            final NetworkResponse networkResponse = mNetwork.performRequest(request);

            request.addMarker("network-http-complete");
            final VolleyResponse<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");
            // The request is marked delivered before posting, and a failed parse is still posted
            // as a response rather than as an error.
            request.markDelivered();
            if (response.isSuccess()) {
                Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
            } else {
                Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: failed",
                                (response.error != null ? response.error.toString() : ""));
            }
            mDelivery.postResponse(request, response);
        } catch (VolleyError volleyError) {
            Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ", VolleyError:", volleyError.toString());
            parseAndDeliverNetworkError(request, volleyError);
        } catch (Exception e) {
            Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ", exception:", e.toString());
            VolleyLog.e(e, "Unhandled exception %s", e.toString());
            mDelivery.postError(request, new VolleyError(e));
        }
    }
}
