/*
 * Carries one request as fields set once from its Builder. Equality, hash code and text form
 * depend on the address alone. Two requests for the same address that differ in headers, params or
 * the huge flag therefore count as equal.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import java.util.Collections;
import java.util.Map;

/**
 * Glide model of a picture fetched over the long connection: its address, whether it is a huge
 * picture (downloaded to a file first), and the request's extra parameters and headers.
 */
public class LwpUrl {

    private final String mUri;
    private final boolean mIsHuge;
    private final Map<String, String> mRequestParams;
    private final Map<String, String> mRequestHeaders;

    /**
     * The constructor is private, so instances come only from Builder.build. The maps are kept by
     * reference, not copied.
     */
    private LwpUrl(Builder builder) {
        mUri = builder.uri;
        mIsHuge = builder.isHuge;
        mRequestParams = builder.requestParams;
        mRequestHeaders = builder.requestHeaders;
    }

    public String getUri() {
        return mUri;
    }

    public boolean isIsHuge() {
        return mIsHuge;
    }

    public Map<String, String> getRequestParams() {
        return mRequestParams;
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    /** The key the memory and disk caches keep this picture under: its address. */
    public String getCacheKey() {
        // A null address maps to the empty string so equals and hashCode never throw. This also
        // makes a null-address LwpUrl equal to one whose address is "".
        return mUri == null ? "" : mUri;
    }

    @Override
    public boolean equals(Object o) {
        // The huge flag, params and headers play no part here.
        return o instanceof LwpUrl && getCacheKey().equals(((LwpUrl) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }

    @Override
    public String toString() {
        return getCacheKey();
    }

    public static class Builder {
        private String uri;
        private boolean isHuge;
        /**
         * Both maps start empty, so the getters never return null.
         */
        private Map<String, String> requestParams = Collections.emptyMap();
        private Map<String, String> requestHeaders = Collections.emptyMap();

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder isHuge(boolean isHuge) {
            this.isHuge = isHuge;
            return this;
        }

        public Builder requestParams(Map<String, String> params) {
            // Passing null resets the map to empty instead of storing null.
            this.requestParams = params == null ? Collections.<String, String>emptyMap() : params;
            return this;
        }

        public Builder requestHeaders(Map<String, String> headers) {
            this.requestHeaders = headers == null ? Collections.<String, String>emptyMap() : headers;
            return this;
        }

        /**
         * An unset address stays null in the built object.
         */
        public LwpUrl build() {
            return new LwpUrl(this);
        }
    }
}
