/*
 * Contract for the local prefetch cache. URIs to fetch are registered, their responses stored and
 * read back, hits are recorded, and old rows are cleared. Result pairs a payload with a string
 * code, message and throwable, and judges success from the code.
 */
package com.calteno.open.prefetcher.model.local;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.prefetcher.HttpCacheEntity;
import com.calteno.open.prefetcher.model.CacheUri;

import java.util.List;

public interface ILocalStoreModel {
    class Result<T> {
        private final String code;
        private final String message;
        private final T payload;
        private final Throwable throwable;

        public Result(T payload, String code, String message, Throwable throwable) {
            this.payload = payload;
            this.code = code;
            this.message = message;
            this.throwable = throwable;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public T getPayload() {
            return payload;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        /**
         * A null or empty code counts as success. Otherwise the parsed code succeeds only below
         * 400, so "200" succeeds and "404" fails.
         */
        public boolean success() {
            if (TextUtils.isEmpty(code) || StringUtil.parseInt(code) < 400) {
                return true;
            } else {
                return false;
            }
        }
    }

    void clear(boolean clearAll);

    void hitCacheUri(@NonNull CacheUri cacheUri);

    void putUri(@NonNull List<CacheUri> cacheUris);

    void putUriData(@NonNull HttpCacheEntity cacheUriData);

    @NonNull
    List<HttpCacheEntity> queryCacheData();

    @NonNull
    List<CacheUri> queryMissCacheUri();

    HttpCacheEntity readCacheResponse(@NonNull CacheUri cacheUri);
}
