/*
 * Glide cache key for a string identifier, drawn from a synchronized pool that keeps up to 50 idle
 * instances. acquire reuses or creates an instance and init loads the key; release clears it and
 * returns the instance. Equality, hashCode and the disk digest all come from getCacheKey.
 */
package com.calteno.open.imageknife.glide.loader.protocol.space;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.load.Key;
import com.calteno.open.imageknife.glide.loader.Scheme;
import com.calteno.open.imageknife.glide.utils.Preconditions;

import java.security.MessageDigest;

public class SpaceModel implements Key {


    private static Pools.SynchronizedPool<SpaceModel> pool = new Pools.SynchronizedPool<>(50);
    private String cacheKey;
    private String identifier;
    private String variant;
    private String extension;


    @Nullable
    private volatile byte[] cacheKeyBytes;

    private byte[] cacheKeyBytes(){
        // The bytes are computed once per key, and init resets them so a reused instance never
        // digests an earlier key.
        if (cacheKeyBytes == null) {
            cacheKeyBytes = getCacheKey().getBytes(CHARSET);
        }
        return cacheKeyBytes;
    }


    public static SpaceModel acquire(@NonNull String cacheKey) {
        Preconditions.checkNotNull(cacheKey);
        SpaceModel result = pool.acquire();

        if (result == null) {
            result = new SpaceModel();

        }

        result.init(cacheKey);
        return result;
    }

    private String buildCacheKey(String identifier, String variant, String extension) {
        // The key is built only when all three parts are non-empty: identifier a, variant b and
        // extension png give CACHEa_b_.png, and anything else gives "".
        if (!TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(variant) && !TextUtils.isEmpty(extension)) {
            return Scheme.CACHE.name() + identifier + "_" + variant + "_." + extension;
        } else {
            return "";
        }
    }

    private int hash;

    @Override
    public boolean equals(Object o) {
        if (o instanceof SpaceModel) {
            SpaceModel obj = (SpaceModel) o;
            return this.getCacheKey().equals(obj.getCacheKey());
        }
        return false;
    }

    public String getCacheKey() {

        if (!TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        } else {
            return buildCacheKey(identifier, variant, extension);
        }
    }

    @Override
    public int hashCode() {

        // Zero means "not yet computed", so a key whose hash is really 0 is recomputed on every
        // call.
        if (hash == 0) {
            hash = getCacheKey().hashCode();
        }
        return hash;
    }

    public void init(@NonNull String cacheKey) {
        this.cacheKey = Preconditions.checkNotNull(cacheKey, "cacheKey = null");
        // pooled instances are reused: drop values memoized for the previous key
        this.hash = 0;
        this.cacheKeyBytes = null;
    }


    public void release() {
        // Once the instance is released, acquire may hand it out with a new key, so callers must
        // stop using it.
        this.cacheKey = null;
        pool.release(this);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes());
    }
}
