/*
 * Stores Serializable objects under string keys, keeping their Java-serialized bytes in a small
 * in-memory LRU of soft references and in the cache artifact fetched from Doraemon under "CACHE".
 * put serializes once and writes the same bytes to both layers. get reads bytes through loadBytes,
 * trying memory first and then the persistent cache, and deserializes them. LRU access is guarded
 * by locking on the LRU itself, while serialization and I/O happen outside the lock. Failures are
 * traced and turned into null or false rather than thrown.
 */
package com.alibaba.android.dingtalkbase.cache;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.camera.gallery.LruCache;
import com.selrovel.protocol.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;

public class DDCache {
    private static transient /* synthetic */ IpChange $ipChange;
    private static volatile DDCache sharedInstance = null;
    /**
     * Soft references let the garbage collector drop cached bytes under memory pressure; a cleared
     * entry just falls through to the persistent cache.
     */
    private LruCache<String, SoftReference<byte[]>> memoryCache = null;

    private DDCache() {
        this.memoryCache = new LruCache<>(50);
    }

    private byte[] loadBytes(String key) throws IOException {
        PooledByteBuffer byteBuffer = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28892")) {
            return (byte[]) ipChange.ipc$dispatch("28892", new Object[]{this, key});
        }
        SoftReference<byte[]> cacheReference = null;
        byte[] bytes = null;
        // The lock is held only for the lookup, as in put, so the slow reads below never block
        // other callers.
        synchronized (this.memoryCache) {
            cacheReference = this.memoryCache.get(key);
        }
        if (cacheReference != null) {
            bytes = cacheReference.get();
        }
        if (bytes != null && bytes.length >= 0) {
            return bytes;
        }
        // On a memory miss or a cleared reference, bytes read from the persistent cache are
        // returned without being added back to the memory LRU.
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        if (cache != null) {
            CacheEntity data = cache.read(key);
            if (data != null) {
                int dataLen = (int) data.length();
                // A zero-length entry leaves bytes null, which get treats as a miss.
                if (dataLen > 0) {
                    // Entries up to 512000 bytes are copied through a pooled buffer of exactly
                    // dataLen bytes; for example, a 300000-byte entry takes this path, while a
                    // 600000-byte entry is read by IOUtils.toByteArray below.
                    if (dataLen <= 512000) {
                        InputStream inputStream = data.getCacheData();
                        try {
                            byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(inputStream, dataLen);
                            bytes = new byte[dataLen];
                            byteBuffer.read(0, bytes, 0, byteBuffer.size());
                        } finally {
                            // The pooled buffer and the stream are closed even if the copy throws;
                            // close failures are only traced, so the copy's own exception still
                            // propagates.
                            if (byteBuffer != null) {
                                try {
                                    byteBuffer.close();
                                } catch (Exception e) {
                                    TraceUtils.trace("DDCache", StringUtils.getAppendString("close exception: ", e.getMessage()));
                                }
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e2) {
                                    TraceUtils.trace("DDCache", StringUtils.getAppendString("close exception: ", e2.getMessage()));
                                }
                            }
                        }
                    } else {
                        InputStream inputStream2 = data.getCacheData();
                        try {
                            bytes = IOUtils.toByteArray(inputStream2);
                        } finally {
                            if (inputStream2 != null) {
                                try {
                                    inputStream2.close();
                                } catch (IOException e3) {
                                    TraceUtils.trace("DDCache", StringUtils.getAppendString("close exception: ", e3.getMessage()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return bytes;
    }

    public static DDCache instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28857")) {
            return (DDCache) ipChange.ipc$dispatch("28857", new Object[0]);
        }
        if (sharedInstance == null) {
            synchronized (DDCache.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DDCache();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Any failure, including an IOException from loadBytes or a serialized form that cannot be
     * read back, is traced and reported as null, so callers cannot tell a miss from an error.
     */
    public Object get(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28844")) {
            return ipChange.ipc$dispatch("28844", new Object[]{this, key});
        }
        try {
            byte[] bytes = loadBytes(key);
            if (bytes != null) {
                return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
            }
        } catch (Exception e) {
            TraceUtils.trace("DDCache", StringUtils.getAppendString("get ", key, " exception: ", e.getMessage()));
        }
        return null;
    }

    /**
     * Returns the persistent write's result. The memory entry is stored first and stays even when
     * that write fails or no cache artifact exists, and in that case false is returned.
     */
    public boolean put(String key, Serializable object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28875")) {
            return ((Boolean) ipChange.ipc$dispatch("28875", new Object[]{this, key, object})).booleanValue();
        }
        try {
            ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
            new ObjectOutputStream(bytesOutputStream).writeObject(object);
            // The same byte array goes into the memory LRU and to the persistent cache, so both
            // layers hold an identical serialized form.
            byte[] toBytesData = bytesOutputStream.toByteArray();
            synchronized (this.memoryCache) {
                this.memoryCache.put(key, new SoftReference<>(toBytesData));
            }
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            if (cache != null) {
                return cache.write(key, toBytesData, null);
            }
        } catch (IOException e) {
            TraceUtils.trace("DDCache", StringUtils.getAppendString("put ", key, " exception: ", e.getMessage()));
        }
        return false;
    }
}
