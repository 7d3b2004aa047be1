/*
 * Stand-in for the maker's small-object disk cache (com.taobao.cache.ChocolateCache, not served).
 * A working file-per-entry cache: each entry holds its data and description; when the total
 * passes the capacity the least recently used entries are dropped.
 */
package com.taobao.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class ChocolateCache {

    /** One cached entry: the body and its description. */
    public static class CacheObject {
        public byte[] mData;
        public byte[] mDescription;
    }

    private final File dir;
    private final long capacity;

    private ChocolateCache(File dir, long capacity) {
        this.dir = dir;
        this.capacity = capacity;
    }

    /** Opens (creating) the cache stored beside path; readOnly is not supported and ignored. */
    public static ChocolateCache open(String path, int capacity, boolean readOnly) throws IOException {
        File dir = new File(path + ".entries");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new ChocolateCache(dir, capacity);
    }

    public synchronized boolean write(String key, byte[] data, byte[] desc) {
        return write(key, data, data == null ? 0 : data.length, desc);
    }

    public synchronized boolean write(String key, byte[] data, int size, byte[] desc) {
        if (key == null || data == null || size < 0 || size > data.length) {
            return false;
        }
        File file = fileOf(key);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(size);
            out.write(data, 0, size);
            byte[] d = desc == null ? new byte[0] : desc;
            out.writeInt(d.length);
            out.write(d);
        } catch (IOException e) {
            file.delete();
            return false;
        }
        trim();
        return true;
    }

    public synchronized CacheObject read(String key) {
        File file = key == null ? null : fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            CacheObject object = new CacheObject();
            object.mData = new byte[in.readInt()];
            in.readFully(object.mData);
            object.mDescription = new byte[in.readInt()];
            in.readFully(object.mDescription);
            file.setLastModified(System.currentTimeMillis());
            return object;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean hasCache(String key, int flags) {
        return key != null && fileOf(key).isFile();
    }

    public synchronized boolean remove(String key) {
        return key != null && fileOf(key).delete();
    }

    public synchronized boolean clear() {
        boolean ok = true;
        for (File file : entries()) {
            ok &= file.delete();
        }
        return ok;
    }

    public synchronized long getCacheSize() {
        long size = 0;
        for (File file : entries()) {
            size += file.length();
        }
        return size;
    }

    public synchronized void close() {
    }

    private File[] entries() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    private void trim() {
        File[] files = entries();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= capacity) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= capacity) {
                break;
            }
            size -= file.length();
            file.delete();
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }
    }
}
