/*
 * Keeps a bounded LRU cache of per-category FileLoggerWrapperNew instances, each wrapping a
 * FileLogger whose tasks run on the shared TraceThreadPool. There are two ways a wrapper is
 * retired. Eviction from the cache closes it at once through entryRemoved. Otherwise, an idle
 * delay (30 s by default) passes after its last traceLog, and the main-looper close runnable
 * removes and clears it. Either path ends in clear, which closes the logger and unregisters the
 * crash handler; the next getFileLogger then builds a new wrapper. cloneAllLog flushes a snapshot
 * of the cache, then copies hour-named files under rootDir/uid into a stream, blocking until done.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.log.TraceThreadPool;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

@SuppressWarnings("deprecation")
public class FileLoggerWrapperNew implements IFileLogger {

    private static final String TAG = "FileLoggerWrapperNew";
    /**
     * Read on every delayClose, so a new value applies from the next write onwards; closes already
     * scheduled keep their old delay.
     */
    private static int TIME_CLOSE_DELAY = 30000;

    public static void setDelayCloseFdTime(int delayTime) {
        TIME_CLOSE_DELAY = delayTime;
    }

    private static int MAX_CACHE_LENGTH = 30;

    /**
     * LruCache.resize exists only from API 21, so on older versions the live cache keeps its
     * original size even though MAX_CACHE_LENGTH changes. Shrinking evicts the least recently used
     * entries, and entryRemoved then closes them.
     */
    public static void setMaxCacheLength(int size) {
        MAX_CACHE_LENGTH = size;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sFLCache.resize(size);
        }
    }

    private FileLogger mFileLogger;
    private Handler mHandler;

    /**
     * Built with MAX_CACHE_LENGTH as it stands at class initialization, 30, because that field is
     * declared first; the map is locked externally around get, put and remove.
     */
    private final static LruCache<String, FileLoggerWrapperNew> sFLCache = new LruCache<String, FileLoggerWrapperNew>(MAX_CACHE_LENGTH) {

        @Override
        protected void entryRemoved(boolean evicted, String key, FileLoggerWrapperNew oldValue, FileLoggerWrapperNew newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Only evictions close here. An explicit remove in the close runnable is followed by
            // its own clear, and doing it here too would close twice.
            if (evicted && null != oldValue) {
                oldValue.clear();
            }
        }
    };
    private String mCategory;

    private CrashHandler crashListener = new CrashHandler() {
        @Override
        public void onCaughtCrash(Thread t, Throwable e) {
            if (!(e instanceof OutOfMemoryError)) {
                try {
                    mFileLogger.syncforceFlush();
                } catch (Throwable n) {
                    n.printStackTrace();
                }
            }
        }
    };

    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            // remove log file wrapper cache
            boolean cached;
            synchronized (sFLCache) {
                // An evicted or replaced wrapper is no longer mapped to itself, so its late close
                // runnable skips clear; eviction has already cleared it, which prevents a second
                // close.
                cached = mCategory != null && sFLCache.get(mCategory) == FileLoggerWrapperNew.this;
                if (cached) {
                    sFLCache.remove(mCategory);
                }
            }
            // With a null category the cache could not hold this wrapper, so it is cleared
            // directly.
            if (cached || mCategory == null) {
                clear();
            }
        }
    };

    /**
     * Shares the wrapper's monitor with syncforceFlush, so closing never interleaves with a flush
     * of the same logger.
     */
    private synchronized void clear(){
        mFileLogger.close();
        CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (crashMonitor != null) {
            crashMonitor.unregisterCrashHandler(crashListener);
        }
    }
    /**
     * Every category's tasks go to the shared TraceThreadPool; the category is kept but does not
     * change where commands run.
     */
    public static class FLExecutor implements Executor {
        String mCategory;

        public FLExecutor(String category) {
            mCategory = category;
        }

        @Override
        public void execute(Runnable command) {
            TraceThreadPool.execute(command);
        }
    }

    private void delayClose() {
        // set close file delay
        mHandler.removeCallbacks(mCloseRunnable);
        // Cancelling first means only the last write counts; with the default 30000 ms, writes at
        // 0 s and 20 s close the file at 50 s.
        mHandler.postDelayed(mCloseRunnable, TIME_CLOSE_DELAY);
    }

    private FileLoggerWrapperNew(Context context, String _httpLogDir, String category) {
        mCategory = category;
        mFileLogger = new FileLogger(new FLExecutor(mCategory), _httpLogDir,
                mCategory, context);
        mFileLogger.setCachedNumInSDDir(10);
        mFileLogger.setBytePool(new FileLogger.BytePool() {
            @Override
            public byte[] getBuf(int n) {
                return ByteArrayPool.getBuf(n);
            }

            @Override
            public void returnBuf(byte[] buf) {
                ByteArrayPool.returnBuf(buf);
            }
        });
        mFileLogger.closeSeriallySupport();
        mHandler = new Handler(Looper.getMainLooper());

        CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (crashMonitor != null) {
            crashMonitor.registerCrashHandler(crashListener);
        }
    }

    /**
     * A null or empty category becomes "_default". Creating a wrapper may evict the least recently
     * used one, whose clear then runs on this thread while the map lock is held.
     */
    public static FileLoggerWrapperNew getFileLogger(Context context,
                                                     String _httpLogDir, String category) {
        if (TextUtils.isEmpty(category)) {
            category = "_default";
        }
        synchronized (sFLCache) {
            FileLoggerWrapperNew fl = null;
            if (category != null) {
                fl = sFLCache.get(category);
            }
            if (fl == null) {
                fl = new FileLoggerWrapperNew(context, _httpLogDir, category);
                sFLCache.put(category, fl);

            }
            return fl;
        }
    }

    private static com.alibaba.doraemon.threadpool.Thread getCloneAllThread() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("cloneThread");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.NORMAL);
        return thread;
    }

    @Override
    public void cloneAllLog(final String uid, final Date from, final Date to, final int level,
            final OutputStream os) {
        // Invalid arguments or a reversed range return without touching os.
        if (TextUtils.isEmpty(uid) || null == from || null == to || from.after(to)) {
            return;
        }

        // The flag is set and read only under the TAG lock, and the wait loop re-checks it, so
        // spurious wakeups or other callers' notifications do not release this caller early.
        final boolean[] done = new boolean[1];
        synchronized (TAG) {
            getCloneAllThread().start(new Runnable() {
                @Override
                public void run() {
                    // force flush buffer
                    if (sFLCache.size() > 0) {
                        // snapshot returns a copy, so the flushes below run without holding the
                        // cache lock and cannot disturb LRU order.
                        Set<Map.Entry<String, FileLoggerWrapperNew>> sets = sFLCache.snapshot().entrySet();
                        for (Iterator iterator = sets.iterator(); iterator.hasNext();) {
                            Map.Entry<String, FileLoggerWrapperNew> item = (Map.Entry<String, FileLoggerWrapperNew>) iterator.next();
                            item.getValue().syncforceFlush();
                        }
                    }

                    // get file root dir
                    String rootDir = mFileLogger.getRootDir();
                    // Uses this wrapper's root directory; files for the user are looked up under
                    // rootDir/uid.
                    File dirs = new File(rootDir, uid);
                    // Zero-padded hour format makes string comparison follow time order, with
                    // inclusive bounds at whole-hour granularity.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH");
                    String sFrom = sf.format(from);
                    String sTo = sf.format(to);

                    readLogFormDir(dirs, sFrom, sTo, level, os);

                    synchronized (TAG) {
                        done[0] = true;
                        TAG.notifyAll();
                    }
                }
            });

            // Interrupts are recorded and re-raised only after the copy finishes.
            boolean interrupted = false;
            while (!done[0]) {
                try {
                    TAG.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Recursive walk that copies each file whose name before the first '.' sorts between sFrom and
     * sTo, inclusive.
     */
    private static void readLogFormDir(File dirs, String sFrom, String sTo, int level, OutputStream os) {
        File[] fs = dirs.listFiles();
        if (fs != null && fs.length > 0) {
            for (File f : fs) {
                if (f.isDirectory()) {
                    readLogFormDir(f, sFrom, sTo, level, os);
                } else {
                    // read from file
                    byte[] buf = ByteArrayPool.getBuf(2048);
                    try {
                        String fName = f.getName();
                        // Names without '.' make substring throw; the exception is printed and
                        // that file skipped.
                        fName = fName.substring(0, fName.indexOf("."));
                        if (fName.compareTo(sFrom) >= 0
                                && fName.compareTo(sTo) <= 0) {
                            FileInputStream fis = new FileInputStream(f);
                            try {
                                int size = 0;
                                while ((size = fis.read(buf)) != -1) {
                                    os.write(buf, 0, size);
                                }
                            } finally {
                                fis.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The pooled buffer goes back on every path.
                        ByteArrayPool.returnBuf(buf);
                    }
                }
            }
        }
    }

    @Override
    public void cloneLog(Date from, Date to, int level, OutputStream os) {
        mFileLogger.cloneLog(from, to, os);
    }

    /**
     * Returns an empty string instead of failing when no logger is set.
     */
    public String getRootDir() {
        if (mFileLogger != null) {
            return mFileLogger.getRootDir();
        }
        return "";
    }

    public synchronized void syncforceFlush() {
        mFileLogger.syncforceFlush();
    }

    @Override
    public void traceLog(byte[] data, int infoLen)
            throws FileLogger.FLClosedException {
        // The idle timer restarts on every record before it is written.
        delayClose();
        mFileLogger.log(data, infoLen);
    }
}
