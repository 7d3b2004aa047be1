/*
 * Stores byte values as files under the app's files directory at file_pref/<uid>/<key>, with a
 * shared in-memory cache of recent entries kept to about 1 MiB. Reads go through getBytesValue,
 * which answers from the cache when an entry exists (even a cached null) and otherwise reads the
 * file with retries and caches what it got. Writes go through setBytesValue, which writes a ".tmp"
 * sibling, checks its length, swaps it in for the real file and only then updates the cache. The
 * static cache fields are shared by every caller; the private helpers take no lock of their own
 * and are called only from the public methods, which lock on the class. An empty uid becomes "0",
 * and an empty key makes reads return null and writes do nothing.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class FilePreferences {
    /**
     * When AndroidInstantRuntime reports support for a method's id, that method hands its
     * arguments to this object and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Cache keys in use order, oldest at index 0; every hit or put moves a key to the tail, so
     * trimCache evicts the least recently used first.
     */
    private static final LinkedList<String> recentKeys = new LinkedList<String>();
    /**
     * Keyed by "uid/key"; a null value records that the file was missing or could not be read.
     */
    private static final HashMap<String, byte[]> cacheMap = new HashMap<String, byte[]>();
    /**
     * Sum of the lengths of the non-null arrays in cacheMap, kept in step by putCacheEntry and
     * trimCache.
     */
    private static int cacheSize = 0;

    private static void trimCache() {
        if (AndroidInstantRuntime.support($ipChange, "50981")) {
            $ipChange.ipc$dispatch("50981", new Object[0]);
            return;
        }
        // Evicts from the head until the total is at most 1048576 bytes; for example, at 1,000,000
        // bytes a 100,000-byte put gives 1,100,000 and evicts the oldest entries until the total
        // fits. A single entry larger than the limit is evicted at once.
        while (cacheSize > 1048576 && recentKeys.size() > 0) {
            String oldestKey = recentKeys.remove(0);
            byte[] value = cacheMap.get(oldestKey);
            cacheMap.remove(oldestKey);
            if (value != null) {
                cacheSize -= value.length;
            }
        }
    }

    /**
     * Returns null both for an absent key and for a cached null, which is why getBytesValue calls
     * hasCachedEntry first.
     */
    private static byte[] getCachedBytes(String uid, String key) {
        if (AndroidInstantRuntime.support($ipChange, "50998")) {
            return (byte[]) $ipChange.ipc$dispatch("50998", new Object[]{uid, key});
        } else if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }
            // Same key form as the other helpers: uid "" and key "a" give "0/a".
            String cacheKey = StringUtils.getAppendString(uid, "/", key);
            if (cacheMap.containsKey(cacheKey)) {
                // LinkedList.remove(Object) scans the list, so each hit costs time in proportion
                // to the number of cached keys.
                recentKeys.remove(cacheKey);
                recentKeys.add(cacheKey);
                return cacheMap.get(cacheKey);
            }
            return null;
        }
    }

    /**
     * Checks presence only and leaves the use order unchanged, so a cached null counts as an
     * entry.
     */
    private static boolean hasCachedEntry(String uid, String key) {
        if (AndroidInstantRuntime.support($ipChange, "51011")) {
            return ((Boolean) $ipChange.ipc$dispatch("51011", new Object[]{uid, key})).booleanValue();
        } else if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }
            return cacheMap.containsKey(StringUtils.getAppendString(uid, "/", key));
        }
    }

    /**
     * Reads the whole file into memory through a pooled 5120-byte buffer; on any Throwable it
     * calls itself with one fewer retry, so retryCount 2 allows three attempts, and it returns
     * null once they are used up.
     */
    private static byte[] readFileBytes(File file, int retryCount) {
        if (AndroidInstantRuntime.support($ipChange, "51019")) {
            return (byte[]) $ipChange.ipc$dispatch("51019", new Object[]{file, Integer.valueOf(retryCount)});
        }
        TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("start read file size:", String.valueOf(file.length())));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = new FileInputStream(file);
            buffer = ByteArrayPool.getBuf(5120);
            while (true) {
                int n = inputStream.read(buffer);
                if (n == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, n);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("read file exception message:", e.getMessage()));
            if (retryCount > 0) {
                TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("read file retry left:", String.valueOf(retryCount)));
                // The failing attempt's finally still runs after the nested call returns,
                // releasing that attempt's buffer and stream.
                return readFileBytes(file, retryCount - 1);
            }
            return null;
        } finally {
            ByteArrayPool.returnBuf(buffer);
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void putCacheEntry(String uid, String key, byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "51059")) {
            $ipChange.ipc$dispatch("51059", new Object[]{uid, key, data});
        } else if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }
            String cacheKey = StringUtils.getAppendString(uid, "/", key);
            // The old entry's size is subtracted and its key removed first, so cacheSize stays
            // exact and the key is not listed twice.
            if (cacheMap.containsKey(cacheKey)) {
                recentKeys.remove(cacheKey);
                byte[] oldData = cacheMap.get(cacheKey);
                cacheMap.remove(cacheKey);
                if (oldData != null) {
                    cacheSize -= oldData.length;
                }
            }
            recentKeys.add(cacheKey);
            cacheMap.put(cacheKey, data);
            if (data != null) {
                cacheSize += data.length;
            }
            trimCache();
        }
    }

    public static synchronized byte[] getBytesValue(String uid, String key) {
        synchronized (FilePreferences.class) {
            if (AndroidInstantRuntime.support($ipChange, "50986")) {
                return (byte[]) $ipChange.ipc$dispatch("50986", new Object[]{uid, key});
            } else if (TextUtils.isEmpty(key)) {
                return null;
            } else {
                if (TextUtils.isEmpty(uid)) {
                    uid = "0";
                }
                // A cached null means the last read found no usable file, so the disk is not
                // checked again until that entry is evicted or replaced by setBytesValue.
                if (hasCachedEntry(uid, key)) {
                    byte[] cachedBytes = getCachedBytes(uid, key);
                    TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("get cache uid:", uid, " key:", key, " size:", String.valueOf(cachedBytes != null ? cachedBytes.length : 0)));
                    return cachedBytes;
                }
                // The directories are created even on a read, before the file is looked up.
                File fileDir = new File(DingtalkBase.getInstance().getApplication().getFilesDir(), "file_pref");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File userDir = new File(fileDir, uid);
                if (!userDir.exists()) {
                    userDir.mkdirs();
                }
                File dataFile = new File(userDir, key);
                if (!dataFile.exists()) {
                    // Caching null here is what lets later reads of a missing key skip the disk.
                    putCacheEntry(uid, key, null);
                    TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("get file not exists uid:", uid, " key:", key, " size:"));
                    return null;
                }
                byte[] retValue = readFileBytes(dataFile, 2);
                // A null from a read that failed all three attempts is cached too, so later calls
                // return null without reading again.
                putCacheEntry(uid, key, retValue);
                TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("get file data uid:", uid, " key:", key, " size:", " size:", String.valueOf(retValue != null ? retValue.length : 0)));
                return retValue;
            }
        }
    }

    /**
     * new String uses the platform default charset, the same one setValue's getBytes uses.
     */
    public static synchronized String getValue(String uid, String key) {
        synchronized (FilePreferences.class) {
            if (AndroidInstantRuntime.support($ipChange, "51004")) {
                return (String) $ipChange.ipc$dispatch("51004", new Object[]{uid, key});
            }
            byte[] data = getBytesValue(uid, key);
            if (data != null) {
                return new String(data);
            }
            return null;
        }
    }

    public static synchronized void setBytesValue(String uid, String key, byte[] data) {
        synchronized (FilePreferences.class) {
            if (AndroidInstantRuntime.support($ipChange, "51044")) {
                $ipChange.ipc$dispatch("51044", new Object[]{uid, key, data});
                return;
            }
            // Logged before the key check, so calls with an empty key are traced but change
            // nothing.
            TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("start set data uid:", uid, " key:", key, " size:", String.valueOf(data == null ? 0 : data.length)));
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(uid)) {
                    uid = "0";
                }
                File fileDir = new File(DingtalkBase.getInstance().getApplication().getFilesDir(), "file_pref");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File userDir = new File(fileDir, uid);
                if (!userDir.exists()) {
                    userDir.mkdirs();
                }
                File dataFile = new File(userDir, key);
                // Null or empty data deletes the file, and the code below then caches that null or
                // empty value.
                if (data == null || data.length == 0) {
                    if (dataFile.exists()) {
                        dataFile.delete();
                    }
                } else {
                    // The bytes go to a ".tmp" file first, so a failed write leaves the existing
                    // file in place.
                    File tmpFile = new File(dataFile.getAbsolutePath() + ".tmp");
                    try {
                        FileTools.inputStream2File(new ByteArrayInputStream(data), tmpFile);
                        // inputStream2File can write nothing without throwing, so the length
                        // comparison is what detects a failed or short write; every early return
                        // here leaves the cache as it was.
                        if (!tmpFile.exists() || tmpFile.length() != ((long) data.length)) {
                            TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("write file fail uid:", uid, " key:", key, " file size:", String.valueOf(tmpFile.length())));
                            return;
                        } else if (dataFile.exists() && !dataFile.delete()) {
                            return;
                        } else if (!tmpFile.renameTo(dataFile)) {
                            return;
                        }
                    } catch (IOException e) {
                        TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("write file exception uid:", uid, " key:", key, " message:", e.getMessage()));
                        e.printStackTrace();
                        return;
                    }
                }
                TraceUtils.trace("filepref", "filepref", StringUtils.getAppendString("write file success uid:", uid, " key:", key));
                // Reached only after the file change above completed, so the cache takes the new
                // value only then.
                putCacheEntry(uid, key, data);
            }
        }
    }

    /**
     * A null value and an empty string both end up deleting the file, since "".getBytes() has
     * length 0.
     */
    public static synchronized void setValue(String uid, String key, String value) {
        synchronized (FilePreferences.class) {
            if (AndroidInstantRuntime.support($ipChange, "51054")) {
                $ipChange.ipc$dispatch("51054", new Object[]{uid, key, value});
            } else {
                setBytesValue(uid, key, value == null ? null : value.getBytes());
            }
        }
    }
}
