/*
 * Wraps a URI string so that two instances with the same text are equal and hash alike, letting
 * the local store use them as keys.
 */
package com.calteno.open.prefetcher.model;

import android.text.TextUtils;

public class CacheUri {
    private final String uri;

    public CacheUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals a CacheUri.
        if (o == null || getClass() != o.getClass()) return false;
        CacheUri mCacheUri = (CacheUri) o;
        // TextUtils.equals treats two null URIs as equal.
        return TextUtils.equals(uri, mCacheUri.uri);
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        // A null URI hashes like "", consistent with equals.
        return (uri == null ? "" : uri).hashCode();
    }

    @Override
    public String toString() {
        return "CacheUri{" +
                "mUri='" + uri + '\'' +
                '}';
    }
}
