/*
 * Serializes objects into the shared Doraemon disk cache and reads them back, with an optional
 * per-entry lifetime. put turns the object into bytes with ObjectOutputStream; when a lifetime is
 * given, Utils.addHeader puts a text header in front of those bytes before putBytes writes them.
 * getAsObject goes through readCachedBytes, which loads the stored bytes, uses Utils to check the
 * header's time against the current clock, deletes expired entries and strips the header before
 * deserializing. Entries written without a lifetime carry no header and never expire.
 */
package com.alibaba.android.dingtalkbase.tools;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <b>DDObjectCache </b> Object Cache on disk
 * Useage:
 * DDObjectCache.put("key", "value");
 * String value = (String)DDObjectCache.getAsObject("key");
 *
 */
public class DDObjectCache {

    /**
     * 包含超时时间的头文件 13位数是毫秒:
     * 1341834163064-3600 bytes...
     */
    public static class Utils {
        private Utils() {
        }

        /**
         * Returns the bytes after the first space, which ends the header, or the input unchanged
         * when there is no header.
         */
        private static byte[] stripHeader(byte[] cacheBytes) {
            if (hasHeader(cacheBytes)) {
                return copyRange(cacheBytes, indexOfChar(cacheBytes, ' ') + 1, cacheBytes.length);
            } else {
                return cacheBytes;
            }
        }

        /**
         * Works like Arrays.copyOfRange: when to runs past the end of original, only the bytes
         * that exist are copied and the rest of the result stays zero.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        /**
         * Left-pads the millisecond clock to 13 digits, so the '-' always sits at index 13. For
         * example, time 3600 at clock 1341834163064 gives "1341834163064-3600 ".
         */
        private static String buildHeader(int time) {
            String timestamp = System.currentTimeMillis() + "";
            while (timestamp.length() < 13) {
                timestamp = "0" + timestamp;
            }
            return timestamp + "-" + time + " ";
        }

        /**
         * Returns {13-digit write time, lifetime text between index 14 and the first space}, or
         * null when the bytes have no header.
         */
        private static String[] parseHeader(byte[] cacheBytes) {
            String[] headerStrings = null;
            if (hasHeader(cacheBytes)) {
                headerStrings = new String[2];
                headerStrings[0] = new String(copyRange(cacheBytes, 0, 13));
                headerStrings[1] = new String(copyRange(cacheBytes, 14, indexOfChar(cacheBytes, ' ')));
            }
            return headerStrings;
        }

        /**
         * Needs more than 15 bytes, digits at indexes 0..12, '-' at index 13 and the first space
         * after index 14, so the lifetime has at least one digit.
         */
        private static boolean hasHeader(byte[] cacheBytes) {
            boolean hasHeader = false;
            // Entries stored without a lifetime start with the Java serialization magic bytes, not
            // digits, so this check never matches them and they pass through unchanged.
            if (cacheBytes != null && cacheBytes.length > 15) {
                if (cacheBytes[13] == '-' && isDigits(cacheBytes, 0, 13)) {
                    if (indexOfChar(cacheBytes, ' ') > 14) {
                        hasHeader = true;
                    }
                }
            }
            return hasHeader;
        }

        private static boolean isDigits(byte[] bytes, int from, int to) {
            for (int i = from; i < to; i++) {
                if (bytes[i] < '0' || bytes[i] > '9') {
                    return false;
                }
            }
            return true;
        }

        /**
         * Finds the first match only; hasHeader and stripHeader both rely on the header's trailing
         * space being the first space in the array.
         */
        private static int indexOfChar(byte[] bytes, char target) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == target) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 检测当前Cache是否过期
         *
         * @return if data is expired.
         */
        private static boolean isExpired(byte[] cacheBytes) {
            String[] headers = parseHeader(cacheBytes);
            if (headers != null && headers.length == 2) {
                String timeString = headers[0];
                // Removes the zero padding that buildHeader added before the number is parsed.
                while (timeString.startsWith("0")) {
                    timeString = timeString.substring(1, timeString.length());
                }
                long date = Long.valueOf(timeString);
                // The lifetime text is not checked for digits, so a malformed value throws here;
                // readCachedBytes catches that and returns null without deleting the entry.
                long expireTime = Long.valueOf(headers[1]);

                // The lifetime is in seconds and the write time in milliseconds. For example,
                // written at 1000000000000 with 3600, the entry is still valid up to 1000003600000
                // and expired one millisecond later.
                if (System.currentTimeMillis() > date + expireTime * 1000) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 写入Cache头文件
         */
        private static byte[] addHeader(int expireTime, byte[] cacheBytes) {
            String header = buildHeader(expireTime);
            byte[] headerBytes = header.getBytes();
            // Header and payload go into one new array, so the caller's byte array is not changed.
            byte[] cacheBytesWithHeader = new byte[headerBytes.length + cacheBytes.length];
            System.arraycopy(headerBytes, 0, cacheBytesWithHeader, 0, headerBytes.length);
            System.arraycopy(cacheBytes, 0, cacheBytesWithHeader, headerBytes.length, cacheBytes.length);
            return cacheBytesWithHeader;
        }
    }

    /**
     * 取Cache内容
     *
     * @param key cache key
     * @return 未过期的cache内容, 否则为null
     */
    private static byte[] readCachedBytes(String key) {
        // Returns null when the entry is missing, unreadable or expired, and deletes the entry
        // only in the expired case.
        CacheEntity entity = null;
        byte[] data = null;
        boolean removeFile = false;

        Cache cache = getCache();
        if (cache != null) {
            entity = cache.read(key);
            if (entity != null) {
                InputStream in = entity.getCacheData();
                try {
                    data = IOUtils.toByteArray(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("lightapp", "DDObjectCache", CommonUtils.getStackMsg(e));
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                }

            } else {
                TraceUtils.trace("lightapp", "DDObjectCache", StringUtils.getAppendString("getAsBinary entity == null key=", key));
            }
        } else {
            TraceUtils.trace("lightapp", "DDObjectCache", "cache == null");
        }

        // A non-null data value means the cache was found and read, so cache is non-null in the
        // finally block below.
        if(data == null){
            TraceUtils.trace("lightapp", "DDObjectCache", "getAsBinary data == null");
            return null;
        }

        try {
            if (!Utils.isExpired(data)) {
                return Utils.stripHeader(data);
            } else {
                removeFile = true;
                TraceUtils.trace("lightapp", "DDObjectCache", StringUtils.getAppendString("getAsBinary removeFile = true key=", key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("lightapp", "DDObjectCache", CommonUtils.getStackMsg(e));
        } finally {
            if (removeFile) {
                // Deleting in finally removes the expired entry even when logging the expiry
                // throws.
                cache.remove(key);
            }
        }

        return null;
    }

    /**
     * Sets the cache directory to the application's cache directory on every call, before any
     * read, write or remove.
     */
    private static Cache getCache() {
        Cache iCache = (Cache) (Doraemon.getArtifact("CACHE"));
        iCache.setCacheDir(DingtalkBase.getInstance().getApplication().getCacheDir().getAbsolutePath());
        return iCache;
    }

    /**
     * 存入Cache内容
     *
     * @param key   cache key
     * @param bytes cache内容
     */
    private static void putBytes(String key, byte[] bytes) {

        // Null is ignored here; put never passes null, because serialization fills data even for a
        // null object.
        if (bytes == null) {
            return;
        }

        TraceUtils.trace("lightapp", "DDObjectCache", StringUtils.getAppendString("DDObjectCache put key=", key));
        Cache cache = getCache();
        if (cache != null) {
            // Stores the bytes exactly as given, header included when there is one, under the key,
            // replacing any earlier entry with that key.
            cache.write(key, bytes, null);
        } else {
            TraceUtils.trace("lightapp", "DDObjectCache", "DDObjectCache put cache == null");
        }
    }

    /**
     * 将缓存信息写入cache
     *
     * @param key         the unique key to identity cache
     * @param bytes       the rawbytes to write
     * @param expireTimes 缓存的过期时间,单位:秒
     */
    private static void putBytesWithExpiry(final String key, final byte[] bytes, final int expireTimes) {
        // Lifetime is in seconds and counts from this call.
        byte[] cacheBytesWithHeader = Utils.addHeader(expireTimes, bytes);
        putBytes(key, cacheBytesWithHeader);
    }

    /**
     * 得到原本对象
     */
    public static Object getAsObject(String key) {
        // Header checks and expiry have already run by this point, so src is the bare serialized
        // form.
        byte[] src = readCachedBytes(key);
        if (src == null) {
            TraceUtils.trace("lightapp", "DDObjectCache", "getAsObject data == null");
            return null;
        }

        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(src);
            ois = new ObjectInputStream(bis);
            // Any failure, including a class that no longer matches the stored form, is logged and
            // reported as null, the same as a missing key.
            Object obj = ois.readObject();
            return obj;
        } catch(Exception e) {
            e.printStackTrace();
            TraceUtils.trace("lightapp", "DDObjectCache", CommonUtils.getStackMsg(e));
        } finally {
            try {
                if(bis != null) {
                    bis.close();
                }
                if(ois != null) {
                    ois.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                TraceUtils.trace("lightapp", "DDObjectCache", CommonUtils.getStackMsg(e));
            }
        }
        return null;
    }

    public static void put(String key, Serializable object) {
        // -1 is the marker for "never expires": no header is written.
        put(key, object, -1);
    }

    /**
     * 存入Cache内容
     *
     * @param key  cache key
     * @param obj  需要缓存的对象
     * @param time 缓存的过期时间,单位:秒; -1表示不过期
     */
    public static void put(String key, Serializable obj, int time) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            // The object graph must be fully Serializable. If it is not, writeObject throws, the
            // exception is logged and nothing is written, so an earlier entry under the key
            // remains.
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            byte[] data = bos.toByteArray();
            // Only -1 skips the header. A lifetime of 0 writes a header that expires as soon as
            // the clock moves past the write millisecond.
            if(time != -1) {
                putBytesWithExpiry(key, data, time);
            } else {
                putBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("lightapp", "DDObjectCache", CommonUtils.getStackMsg(e));
        } finally {
            if(oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Removes the entry whether or not it has expired.
     */
    public static void remove(String key) {
        Cache cache = getCache();
        if (cache != null) {
            cache.remove(key);
        }
        TraceUtils.trace("lightapp", "DDObjectCache", StringUtils.getAppendString("DDObjectCache remove key=", key));
    }

}
