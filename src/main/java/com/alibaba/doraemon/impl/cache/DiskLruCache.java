package com.alibaba.doraemon.impl.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Disk cache of large entries, bounded by total size. Each entry has {@link #valueCount} values
 * kept as files "&lt;hash&gt;.&lt;index&gt;" in the cache directory (the hash is the MD5 of the
 * key); other files in the directory are left alone. Reading an entry marks it as recently used; when the total goes over the maximum, the
 * least recently used entries are deleted.
 * <p>
 * Values are written in place: {@link Editor#newOutputStream(int, int, long)} either overwrites
 * a value or appends to it, so a big body can be written in several pieces or resumed.
 */
public final class DiskLruCache {

    /** newOutputStream mode: replace the value. */
    public static final int MODE_OVERWRITE = 1;
    /** newOutputStream mode: append to the value. */
    public static final int MODE_APPEND = 2;
    /** newOutputStream mode: append to the value whose expected total length is given. */
    public static final int MODE_APPEND_WITH_LENGTH = 3;

    private final File directory;
    public final int appVersion;
    public final int valueCount;
    private long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the directory, creating it if needed.
     *
     * @throws IOException when the directory cannot be created
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        synchronized (cache) {
            cache.trimToSize();
        }
        return cache;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static String hashKey(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * True for the value files of this cache; other files in the directory (the directory may be
     * shared with other caches) are never counted or deleted.
     */
    private boolean isValueFile(File f) {
        if (!f.isFile()) {
            return false;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return false;
        }
        String hash = name.substring(0, dot);
        String index = name.substring(dot + 1);
        if (!hash.matches("[0-9a-f]{32}|-?[0-9]+") || !index.matches("[0-9]+")) {
            return false;
        }
        try {
            return Integer.parseInt(index) < valueCount;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private File valueFile(String hash, int index) {
        return new File(directory, hash + "." + index);
    }

    private void checkKey(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("key is empty");
        }
    }

    /**
     * Returns a snapshot of the entry, or null when it does not exist (its first value is
     * missing).
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        String hash = hashKey(key);
        File first = valueFile(hash, 0);
        if (!first.exists()) {
            return null;
        }
        long now = System.currentTimeMillis();
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = valueFile(hash, i);
            lengths[i] = f.exists() ? f.length() : 0;
            if (f.exists()) {
                f.setLastModified(now);
            }
        }
        return new Snapshot(key, hash, lengths);
    }

    /** Starts writing the entry. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        return new Editor(key, hashKey(key));
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trimToSize();
    }

    /** Bytes used by all entries. */
    public synchronized long size() {
        long total = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (isValueFile(f)) {
                    total += f.length();
                }
            }
        }
        return total;
    }

    /** Deletes the entry; true when something was deleted. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        String hash = hashKey(key);
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            File f = valueFile(hash, i);
            if (f.exists()) {
                if (!f.delete()) {
                    throw new IOException("failed to delete " + f);
                }
                removed = true;
            }
        }
        return removed;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() throws IOException {
        closed = true;
    }

    /** Closes the cache and deletes all of its files. */
    public synchronized void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (isValueFile(f) && !f.delete()) {
                    throw new IOException("failed to delete " + f);
                }
            }
        }
    }

    /** Deletes least recently used entries until the total fits the maximum. */
    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        List<File> list = new ArrayList<File>();
        for (File f : files) {
            if (isValueFile(f)) {
                total += f.length();
                list.add(f);
            }
        }
        if (total <= maxSize) {
            return;
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        for (File f : list) {
            if (total <= maxSize) {
                break;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String hash = dot > 0 ? name.substring(0, dot) : name;
            for (int i = 0; i < valueCount; i++) {
                File v = valueFile(hash, i);
                if (v.exists()) {
                    long len = v.length();
                    if (v.delete()) {
                        total -= len;
                    }
                }
            }
        }
    }

    /** The values of an entry as they were when it was read. */
    public final class Snapshot {
        private final String key;
        private final String hash;
        private final long[] lengths;

        private Snapshot(String key, String hash, long[] lengths) {
            this.key = key;
            this.hash = hash;
            this.lengths = lengths;
        }

        public String getKey() {
            return key;
        }

        /** Opens a value for reading; null when it was never written. */
        public InputStream getInputStream(int index) throws IOException {
            File f = valueFile(hash, index);
            if (!f.exists()) {
                return null;
            }
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                return null;
            }
        }

        /** Length in bytes of a value, 0 when it was never written. */
        public long getLength(int index) {
            return lengths[index];
        }
    }

    /** Writes the values of an entry. */
    public final class Editor {
        private final String key;
        private final String hash;

        private Editor(String key, String hash) {
            this.key = key;
            this.hash = hash;
        }

        public String getKey() {
            return key;
        }

        /**
         * Opens a value for writing.
         *
         * @param index  value index, below valueCount
         * @param mode   {@link #MODE_OVERWRITE}, {@link #MODE_APPEND} or
         *               {@link #MODE_APPEND_WITH_LENGTH}
         * @param length expected total length for MODE_APPEND_WITH_LENGTH; a value already
         *               longer than this is started over
         */
        public OutputStream newOutputStream(int index, int mode, long length) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("Expected index " + index + " to be greater than 0 and less than the maximum value count of " + valueCount);
            }
            synchronized (DiskLruCache.this) {
                checkNotClosed();
                File f = valueFile(hash, index);
                boolean append = mode == MODE_APPEND || mode == MODE_APPEND_WITH_LENGTH;
                if (mode == MODE_APPEND_WITH_LENGTH && length > 0 && f.exists() && f.length() > length) {
                    append = false;
                }
                return new FileOutputStream(f, append);
            }
        }

        /** Makes the written values visible as the entry's current state and trims the cache. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                checkNotClosed();
                long now = System.currentTimeMillis();
                for (int i = 0; i < valueCount; i++) {
                    File f = valueFile(hash, i);
                    if (f.exists()) {
                        f.setLastModified(now);
                    }
                }
                trimToSize();
            }
        }

        /** Drops the values written by this edit. */
        public void abort() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File f = valueFile(hash, i);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }
}
