/*
 * Glide Key wrapping an inline data URL string; its equality, hash and disk cache key are all
 * derived from the whole string.
 */
package com.calteno.open.imageknife.glide.loader.protocol.data;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * "data:image/...;base64,xxx" 形式的内嵌图片地址
 */
public class DataUrl implements Key {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String url;

    public DataUrl(@NonNull String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 逗号之后的 Base64 数据
     */
    public String getBase64Data() {
        int comma = url.indexOf(',');
        // Takes everything after the first comma; without a comma an empty string is returned.
        return comma >= 0 ? url.substring(comma + 1) : "";
    }

    public String getCacheKey() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the full URL, header included, matching hashCode and the disk cache key so
        // memory and disk lookups agree.
        return o instanceof DataUrl && url.equals(((DataUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // UTF-8 is given explicitly so the cache key does not depend on the platform default
        // charset.
        messageDigest.update(url.getBytes(UTF8));
    }
}
