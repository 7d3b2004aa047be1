/*
 * Every public method is synchronized on the instance. get looks in the in-memory LRU map first
 * and on a miss reads and checks the key's file, then caches the result. put writes both the map
 * and the file, and remove and clear drop both. The root directory is resolved on first use and
 * reused until setCacheDir resets it. Each file holds: magic, key, etag, type, three longs
 * (serverDate, ttl, softTtl), then a header count and that many name/value pairs.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of entry metadata (validators, ttl, headers) kept in memory and written as one file per
 * key under the cache directory. A relative directory is resolved against the app data
 * directory, so "cache/request" lands next to the app's other cache files.
 */
public class DiskBasedCache implements Cache {

    private static final String TAG = "DiskBasedCache";
    /**
     * On read, a file whose first int differs is treated as unreadable and deleted.
     */
    private static final int CACHE_MAGIC = 0x20150306;
    private static final int MAX_ENTRIES_IN_MEMORY = 256;

    /**
     * Access order makes this an LRU: each get moves the key to the end, and inserting entry 257
     * evicts the least recently used entry. Eviction is from memory only; its file stays and can
     * be read back later.
     */
    private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>(16, .75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > MAX_ENTRIES_IN_MEMORY;
        }
    };

    private String mCacheDirPath;
    private File mRootDirectory;

    public DiskBasedCache() {
    }

    @Override
    public synchronized void setCacheDir(String dir) {
        mCacheDirPath = dir;
        // Clearing the memo makes the next use resolve the new path.
        mRootDirectory = null;
    }

    private synchronized File getRootDirectory() {
        if (mRootDirectory != null) {
            return mRootDirectory;
        }
        if (mCacheDirPath == null) {
            return null;
        }
        File dir = new File(mCacheDirPath);
        if (!dir.isAbsolute()) {
            Context context = Doraemon.getContext();
            if (context == null) {
                return null;
            }
            // The parent of the files directory is the app data directory. If getFilesDir is null,
            // the cache directory is the base instead.
            File base = context.getFilesDir() != null ? context.getFilesDir().getParentFile() : null;
            if (base == null) {
                base = context.getCacheDir();
            }
            dir = new File(base, mCacheDirPath);
        }
        // A failure is not remembered, so every later call tries to create the directory again.
        if (!dir.exists() && !dir.mkdirs()) {
            DoraemonLog.e(TAG, "Unable to create cache dir " + dir.getAbsolutePath());
            return null;
        }
        mRootDirectory = dir;
        return dir;
    }

    private File getFileForKey(String key) {
        File root = getRootDirectory();
        if (root == null || key == null) {
            return null;
        }
        // The name joins the hash codes of the key's two halves. Example: "abcd" gives "ab" → 3105
        // and "cd" → 3169, so the name is "31053169". A negative hash adds a '-' to the name.
        // Different keys can get the same name.
        int firstHalfLength = key.length() / 2;
        String name = String.valueOf(key.substring(0, firstHalfLength).hashCode())
                + String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(root, name);
    }

    @Override
    public synchronized Entry get(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = mEntries.get(key);
        if (entry != null) {
            return entry;
        }
        File file = getFileForKey(key);
        if (file == null || !file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (in.readInt() != CACHE_MAGIC) {
                throw new IOException("bad magic");
            }
            String storedKey = in.readUTF();
            // The file belongs to another key with the same file name; null is returned and that
            // file is kept.
            if (!key.equals(storedKey)) {
                return null;
            }
            entry = new Entry();
            // Fields must be read in exactly the order put writes them.
            entry.etag = readNullable(in);
            entry.type = readNullable(in);
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<String, String>(headerCount);
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            mEntries.put(key, entry);
            return entry;
        } catch (IOException e) {
            // Any IOException, including EOFException from a truncated file, leads to the file
            // being deleted.
            DoraemonLog.e(TAG, "read cache entry failed: " + e.getMessage());
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (key == null || entry == null) {
            return;
        }
        // Memory is updated even when no file can be written, so the entry is served from memory
        // until it is evicted.
        mEntries.put(key, entry);
        File file = getFileForKey(key);
        if (file == null) {
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            // writeUTF throws UTFDataFormatException, an IOException, for strings over 65535
            // encoded bytes; the catch then deletes the partly written file.
            out.writeUTF(key);
            writeNullable(out, entry.etag);
            writeNullable(out, entry.type);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            // A first pass counts only the pairs with a non-null key and value, so the count
            // written matches the pairs written next.
            int count = 0;
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        count++;
                    }
                }
            }
            out.writeInt(count);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        out.writeUTF(h.getKey());
                        out.writeUTF(h.getValue());
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            DoraemonLog.e(TAG, "write cache entry failed: " + e.getMessage());
            // Closes before deleting so the file handle is released. Nulling out prevents a second
            // close in finally.
            closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    @Override
    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        mEntries.remove(key);
        File file = getFileForKey(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public synchronized void clear() {
        mEntries.clear();
        File root = getRootDirectory();
        if (root == null) {
            return;
        }
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes every plain file in the root, whoever wrote it; File.delete removes a
                // subdirectory only if it is empty.
                file.delete();
            }
        }
    }

    private static String readNullable(DataInputStream in) throws IOException {
        // The leading boolean lets null round-trip as null rather than as some string.
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeNullable(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
