/*
 * Cache of one resource backed by a file. Bytes are appended to a temp file while downloading,
 * read back at any offset, and complete renames the temp file to the final name. Completion is
 * decided by the file name alone, so a final-named file found at construction counts as complete.
 * Every public method except getFile is synchronized on the instance, and closing or completing
 * reports the file to the DiskUsage.
 */
package com.calteno.open.video.videocache.file;

import androidx.annotation.NonNull;

import com.calteno.open.video.videocache.cache.Cache;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 基于文件的缓存：下载中写入 "名称.download"，complete() 后改名为正式文件并改为只读
 */
public class FileCache implements Cache {

    public static final String TEMP_POSTFIX = ".download";

    private final DiskUsage diskUsage;
    private File file;
    private RandomAccessFile dataFile;

    public FileCache(@NonNull File file, @NonNull DiskUsage diskUsage) throws ProxyCacheException {
        this.diskUsage = diskUsage;
        try {
            File directory = file.getParentFile();
            // Creates missing parent directories. A parent that exists as a plain file also fails
            // here, because isDirectory is false and mkdirs fails.
            if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
                throw new ProxyCacheException("cannot create directory " + directory);
            }
            boolean completed = file.exists();
            // Example: when "v.mp4" is missing, data goes to "v.mp4.download". Mode "rw" creates
            // that file or reopens an earlier partial one, whose length becomes the amount
            // available.
            this.file = completed ? file : new File(file.getParentFile(), file.getName() + TEMP_POSTFIX);
            this.dataFile = new RandomAccessFile(this.file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("error using file " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized long available() throws ProxyCacheException {
        try {
            // The file length is the number of cached bytes, counted from offset 0.
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException("error reading length of file " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            // May return fewer bytes than asked, or -1 at or past the end of the file.
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    @Override
    public synchronized void append(byte[] data, int length) throws ProxyCacheException {
        if (isCompleted()) {
            throw new ProxyCacheException("error append cache: cache file " + file + " is completed");
        }
        try {
            // Always writes at the current end, so appends stay contiguous whatever position an
            // earlier read left behind.
            dataFile.seek(available());
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("error writing " + length + " bytes to " + file, e);
        }
    }

    /**
     * force 为 true 时不更新使用记录
     */
    @Override
    public synchronized void close(boolean force) throws ProxyCacheException {
        try {
            dataFile.close();
            if (!force) {
                // force skips the touch. complete uses it because it touches the renamed file
                // itself.
                diskUsage.touch(file);
            }
        } catch (IOException e) {
            throw new ProxyCacheException("error closing file " + file, e);
        }
    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        close(true);
        // Strips ".download" from the end. This is reached only when isCompleted is false, so the
        // suffix is present.
        String name = file.getName().substring(0, file.getName().length() - TEMP_POSTFIX.length());
        File completed = new File(file.getParentFile(), name);
        // If the rename fails, the data file stays closed and file still names the temp file.
        if (!file.renameTo(completed)) {
            throw new ProxyCacheException("error renaming file " + file + " to " + completed);
        }
        file = completed;
        try {
            dataFile = new RandomAccessFile(file, "r");
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("error opening " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized boolean isCompleted() {
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    public File getFile() {
        return file;
    }
}
