/*
 * Sends conditional HTTP GET requests for cache entities off the calling thread and stores fresh
 * bodies into those entities. postTask and postTasks post work to ThreadManager, and that work
 * calls fetch. fetch skips any URI already in the shared inFlightUris set, adds validators taken
 * from the entity's stored headers, and enqueues the call on OkHttp. The response callback stores
 * bodies from 200 responses after the MD5 check, handles other status codes, and removes the URI
 * from the set so it can be fetched again.
 */
package com.calteno.open.prefetcher.resource;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.prefetcher.HttpCacheEntity;
import com.calteno.open.prefetcher.HttpCacheUtils;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpResourceFetcher implements IHttpResourceFetcher {
    private final OkHttpClient httpClient;
    /**
     * URIs whose request is queued or running; the set is concurrent because fetch and the OkHttp
     * callbacks run on different threads.
     */
    private final Set<String> inFlightUris = new ConcurrentSkipListSet<>();

    public HttpResourceFetcher() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        HttpCacheUtils.disableSslForDebugging(builder);
        httpClient = builder.build();
    }

    /**
     * Turns a stored response header into a request validator, for example a stored ETag becoming
     * If-None-Match, so the server can answer 304; the header is skipped when the stored value is
     * null or empty.
     */
    private void addCacheHeader(Request.Builder builder, HttpCacheEntity entity, String httpHeader, String cacheHeaderName) {
        String headerContent = entity.getResponseHeader(cacheHeaderName);
        if (!TextUtils.isEmpty(headerContent)) {
            builder.addHeader(httpHeader, headerContent);
        }
    }

    private Callback createResponseCallback(HttpCacheEntity entity, AbstractHttpResourceCallback callback) {
        // Replacing null here means none of the branches below need a null check before calling a
        // hook.
        final AbstractHttpResourceCallback safeCallback = callback == null ? AbstractHttpResourceCallback.EMPTY : callback;
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No callback hook runs on a network failure; removing the URI only lets a later
                // fetch for it proceed.
                inFlightUris.remove(entity.getUri());
            }
            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (code == 200) {
                    handleResponse(response, entity, safeCallback);
                }
                else {
                    // Only 304 triggers onNotModified, but every non-200 code, including 304,
                    // reaches undoReload and closes the response, because the body is not read on
                    // this path.
                    if (code == 304) {
                        safeCallback.onNotModified();
                    }
                    entity.undoReload();
                    response.close();
                }
                // Runs after both branches, so the URI is freed whether the body was stored,
                // rejected, or never read.
                inFlightUris.remove(entity.getUri());
            }
        };
    }

    /**
     * Returns false and fires onDataError when no body could be read, or onMd5Failed when the
     * Content-MD5 check fails; only on success are the body and headers written to the entity
     * before onHttpOk.
     */
    private boolean handleResponse(@NonNull Response response, @NonNull HttpCacheEntity entity, @NonNull AbstractHttpResourceCallback callback) {
        byte[] body = HttpResourceUtils.readBody(response);
        if (body == null) {
            callback.onDataError();
            return false;
        }
        if (!HttpResourceUtils.verifyMd5(response, body)) {
            callback.onMd5Failed();
            AssertUtil.fail(new Throwable("http cache md5 failed"));
            return false;
        }
        // The body is set before the headers, and both are set before onHttpOk, so the callback
        // sees the entity already updated.
        entity.setResponse(body);
        entity.setResponseHeaders(HttpResourceUtils.extractHeaders(response));
        callback.onHttpOk();
        return true;
    }

    // fetch, always in ThreadPool
    private void fetch(HttpCacheEntity entity, AbstractHttpResourceCallback callback) {
        // Set.add returns false when the URI is already present, so a second fetch for the same
        // URI is dropped until the first one's callback removes it.
        if (!inFlightUris.add(entity.getUri())) {
            return;
        }
        try {
            Request.Builder requestBuilder = new Request.Builder().url(entity.getUri());
            addCacheHeader(requestBuilder, entity, "If-None-Match", "ETag");
            addCacheHeader(requestBuilder, entity, "If-Modified-Since", "Last-Modified");
            requestBuilder.addHeader("Referer", "https://android.prefetch.example");
            Request request = requestBuilder.build();
            httpClient.newCall(request).enqueue(createResponseCallback(entity, callback));
        }
        catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void postTask(HttpCacheEntity entity, AbstractHttpResourceCallback callback) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                fetch(entity, callback);
            }
        });
    }

    @Override
    public void postTasks(List<HttpCacheEntity> entities) {
        if (CollectionUtil.isEmpty(entities)) {
            return;
        }
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                for (HttpCacheEntity entity: entities) {
                    // Batch fetches have no callback; fetch's null is replaced by EMPTY when the
                    // response callback is built.
                    fetch(entity, null);
                }
            }
        });
    }
}
