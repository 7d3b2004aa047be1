package com.alibaba.doraemon.impl.cache;

import com.alibaba.doraemon.cache.CacheEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Entry of cache maintained by <code>CacheImpl</code>
 */
public class CacheEntityImpl implements CacheEntity {

    private InputStream mDataInputStream;
    private byte[] mDescription;
    private boolean mIntegrity;
    private long mLength;

    /**
     * Length is taken from the array and integrity is always true; a null array fails when the
     * stream is built.
     */
    public CacheEntityImpl(byte[] cacheData, byte[] description) {
        mDataInputStream = new ByteArrayInputStream(cacheData);
        mDescription = description;
        mIntegrity = true;
        mLength = cacheData.length;
    }

    /**
     * Get the data of cache.
     *
     * @return The data of cache.
     */
    @Override
    public InputStream getCacheData() {
        return mDataInputStream;
    }

    /**
     * Get the description of Cache.
     *
     * @return The description of cache.
     */
    @Override
    public byte[] getCacheDescription() {
        return mDescription;
    }

    /**
     * Method for indicating whether this cache is integral.
     *
     * @return Return <code>true</code> if cache is integral, otherwise, return <code>false</code>.
     */
    @Override
    public boolean isIntegrity() {
        return mIntegrity;
    }

    /**
     * Get the length of cache data.
     *
     * @return Return the length of cache data.
     */
    @Override
    public long length() {
        return mLength;
    }

    /**
     * Length and integrity are stored as given and are not checked against the stream.
     */
    public CacheEntityImpl(InputStream cacheData, byte[] description,
                              long length, boolean integrity) {
        mDataInputStream = cacheData;
        mDescription = description;
        mLength = length;
        mIntegrity = integrity;
    }
}
