/*
 * Keeps the cache directory under a byte limit in least-recently-used order, using each file's
 * modified time as its last use. touch only queues work on one background thread. Trims therefore
 * run one at a time in call order, and the caller never waits for them or gets an IOException from
 * them.
 */
package com.calteno.open.video.videocache.file;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按总大小限制缓存目录：touch 更新文件的修改时间，并在后台删除最久未用的文件直到总大小不超过上限。
 * 正在写入的临时文件（.download）不删除
 */
public class TotalSizeLruDiskUsage implements DiskUsage {

    private static final String TAG = "TotalSizeLruDiskUsage";

    private final long maxSize;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    @Nullable
    private volatile OnFileDeleteListener listener;

    public TotalSizeLruDiskUsage(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public void setOnFileDeleteListener(@Nullable OnFileDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void touch(final File file) throws IOException {
        worker.submit(new Runnable() {
            @Override
            public void run() {
                touchInBackground(file);
            }
        });
    }

    private void touchInBackground(File file) {
        if (file.exists()) {
            long now = System.currentTimeMillis();
            // A failed set is logged only when the time also did not move forward on its own. The
            // trim runs either way.
            if (!file.setLastModified(now) && file.lastModified() < now) {
                Log.w(TAG, "cannot update last modified of " + file);
            }
        }
        File dir = file.getParentFile();
        // Only the touched file's own directory is scanned, not its subfolders. An unreadable
        // directory ends the run.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        List<File> files = new ArrayList<>(Arrays.asList(children));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // The sum covers every entry, including the touched file and temp files, which are never
        // deleted, so the loop can end still above the limit. Example: with a limit of 100 and
        // files A 60 (oldest), B 40 and touched C 50, the total is 150; deleting A leaves 90 and
        // stops the loop.
        long total = 0;
        for (File item : files) {
            total += item.length();
        }
        for (File item : files) {
            if (total <= maxSize) {
                break;
            }
            if (item.equals(file) || item.isDirectory() || item.getName().endsWith(FileCache.TEMP_POSTFIX)) {
                continue;
            }
            long length = item.length();
            // A failed delete leaves total unchanged and is not reported.
            if (item.delete()) {
                total -= length;
                OnFileDeleteListener l = listener;
                if (l != null) {
                    l.onFileDelete(item.getName());
                }
            }
        }
    }
}
