package com.efs.sdk.base.core.report;

import com.efs.sdk.base.core.request.LogRequest;
import com.efs.sdk.base.core.sender.HttpDispatcher;
import com.efs.sdk.base.core.util.FileDirUtil;
import com.efs.sdk.base.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The cache of logs that could not be sent: one file per log, at most MAX_CACHED (the oldest go
 * first), sent again by resendCached.
 */
public class ReportManager {

    private static final String TAG = "WPK.Report";
    static final int MAX_CACHED = 200;

    public static final class Holder {
        private static final ReportManager INSTANCE = new ReportManager();

        public static ReportManager getInstance() {
            return INSTANCE;
        }
    }

    public synchronized void cache(LogRequest request) {
        try {
            File dir = FileDirUtil.getLogCacheDir();
            File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + "_" + request.logType);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(request.raw);
            }
            File[] files = sortedCache();
            for (int i = 0; i < files.length - MAX_CACHED; i++) {
                files[i].delete();
            }
        } catch (IOException e) {
            Log.e(TAG, "cache error", e);
        }
    }

    private File[] sortedCache() {
        File[] files = FileDirUtil.getLogCacheDir().listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    /** Sends the cached logs, oldest first, and stops at the first that fails again. */
    public void resendCached() {
        File[] files;
        synchronized (this) {
            files = sortedCache();
        }
        for (File file : files) {
            byte[] raw;
            try (InputStream in = new FileInputStream(file)) {
                raw = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < raw.length && (n = in.read(raw, off, raw.length - off)) != -1) {
                    off += n;
                }
            } catch (IOException e) {
                file.delete();
                continue;
            }
            String name = file.getName();
            LogRequest request = new LogRequest(LogRequest.defaultUrl(), LogRequest.TYPE_LOG);
            request.logType = name.substring(name.lastIndexOf('_') + 1);
            request.raw = raw;
            request.control.compress = true;
            request.prepare();
            if (HttpDispatcher.Holder.getInstance().sender.send(request).succ) {
                file.delete();
            } else {
                return;
            }
        }
    }
}
