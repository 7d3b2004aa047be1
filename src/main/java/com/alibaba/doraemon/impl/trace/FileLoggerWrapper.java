/*
 * Keeps one FileLoggerWrapper per category in a static map, each wrapping a FileLogger whose work
 * runs on a thread group named after that category. traceLog appends a record and pushes back a
 * close scheduled on the main looper. When two minutes pass without writes, the wrapper removes
 * itself from the map, closes its logger and unregisters its crash handler, so the next
 * getFileLogger for that category builds a new one. Until then, a crash handler flushes buffered
 * data. cloneAllLog flushes every cached wrapper, copies the matching hour-named files under
 * rootDir/uid into a stream, and blocks the caller until the copy ends.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@SuppressWarnings("deprecation")
public class FileLoggerWrapper implements IFileLogger {
    private static final String TAG = "FileLoggerWrapper";
    private FileLogger mFileLogger;
    private Handler mHandler;

    /**
     * Category-to-wrapper cache, guarded by locking the map itself in getFileLogger, in the close
     * runnable and in the copy taken by cloneAllLog.
     */
    private static final Map<String, FileLoggerWrapper> sFLCache = new HashMap<String, FileLoggerWrapper>();
    private String mCategory;

    /**
     * On a crash, buffered data is flushed synchronously; for an OutOfMemoryError no flush is
     * attempted, and any failure while flushing is only printed.
     */
    private CrashHandler crashListener = new CrashHandler() {
        @Override
        public void onCaughtCrash(Thread t, Throwable e) {
            if (!(e instanceof OutOfMemoryError)){
                try {
                    mFileLogger.syncforceFlush();
                } catch (Throwable n) {
                    n.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the main looper after the idle delay and retires this wrapper; it does nothing
     * unless the map still maps mCategory to this instance.
     */
    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            // remove log file wrapper cache
            synchronized (sFLCache) {
                // A stale wrapper, already closed and replaced, must not drop its successor.
                if (sFLCache.get(mCategory) != FileLoggerWrapper.this) {
                    return;
                }
                sFLCache.remove(mCategory);
            }

            // Closing and unregistering happen outside the map lock, so getFileLogger is not held
            // up by file I/O.
            mFileLogger.close();
            CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
            if (crashMonitor != null) {
                crashMonitor.unregisterCrashHandler(crashListener);
            }
        }
    };

    /**
     * Routes the logger's tasks into a thread group named after the category, asking for a
     * concurrency of 1 so that category's tasks are not run in parallel.
     */
    public static class FLExecutor implements Executor {
        String mCategory;
        public FLExecutor(String category) {
            mCategory = category;

            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(mCategory);
            thread.setGroupConcurrents(1);

        }
        @Override
        public void execute(Runnable command) {
            // A thread artifact is fetched for each command and joined to the category group
            // before it starts.
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(mCategory);
            thread.start(command);
        }
    }

    /**
     * 2 * 60 * 1000 ms = 120000 ms, two minutes of idleness before the file is closed.
     */
    private static final int TIME_CLOSE_DELAY = 2 * 60 * 1000;

    /**
     * Cancels any pending close and posts it again, so the close fires only after a full delay
     * with no writes; writes at 0 s and 90 s put the close at 210 s.
     */
    private void delayClose() {
        // set close file delay
        mHandler.removeCallbacks(mCloseRunnable);
        mHandler.postDelayed(mCloseRunnable, TIME_CLOSE_DELAY);
    }

    /**
     * Only getFileLogger calls this, under the map lock; it also registers the crash handler that
     * the close runnable later unregisters.
     */
    private FileLoggerWrapper(Context context, String _httpLogDir, String category) {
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
        // Bound to the main looper, so delayClose may be called from any thread and the close
        // always runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper());

        CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (crashMonitor != null) {
            crashMonitor.registerCrashHandler(crashListener);
        }
    }

    /**
     * Returns the cached wrapper for the category or creates and caches one; a null or empty
     * category becomes "_default", and context and directory matter only when a new wrapper is
     * created.
     */
    public static FileLoggerWrapper getFileLogger(Context context,
                                                  String _httpLogDir, String category) {
        if (TextUtils.isEmpty(category)) {
            category = "_default";
        }
        synchronized (sFLCache) {
            FileLoggerWrapper fl = sFLCache.get(category);
            if (fl == null) {
                fl = new FileLoggerWrapper(context, _httpLogDir, category);
                sFLCache.put(category, fl);
            }
            return fl;
        }
    }

    private static com.alibaba.doraemon.threadpool.Thread getCloneAllThread(){
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("cloneThread");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.NORMAL);
        return thread;
    }

    @Override
    public void cloneAllLog(final String uid, final Date from, final Date to, final int level,
            final OutputStream os) {
        // Missing uid or dates, or a reversed range, returns at once without writing to os.
        if (TextUtils.isEmpty(uid) || null == from || null == to || from.after(to)) {
            return;
        }

        // One-element array so the anonymous Runnable can set the flag; it is read and written
        // only while holding the TAG lock.
        final boolean[] done = new boolean[1];
        // The worker sets done only inside the same lock, and the loop re-checks it after each
        // wakeup, so a spurious wakeup or a notifyAll from another cloneAllLog call does not end
        // this wait early.
        synchronized (TAG) {
            getCloneAllThread().start(new Runnable() {
                @Override
                public void run() {
                    // force flush buffer
                    if (sFLCache.size() > 0){
                        // Copies the map under its lock and flushes afterwards, so slow flushes do
                        // not block getFileLogger or the close runnable.
                        HashMap<String, FileLoggerWrapper> temp = new HashMap<String, FileLoggerWrapper>();
                        synchronized (sFLCache) {
                            temp.putAll(sFLCache);
                        }
                        for (Map.Entry<String, FileLoggerWrapper> item : temp.entrySet()) {
                            item.getValue().syncforceFlush();
                        }
                    }

                    // get file root dir
                    String rootDir = mFileLogger.getRootDir();
                    // The directory comes from this wrapper's logger; the logs for a user are
                    // expected under rootDir/uid.
                    File dirs = new File(rootDir, uid);
                    // Zero-padded fields make string order match time order at hour precision; a
                    // from time of 09:45 yields hour 09, so the whole hour-09 file is included.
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

            // An interrupt does not end the wait; it is remembered and restored once the copy has
            // finished.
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
     * Walks the tree recursively and copies each file whose name, up to its first '.', falls
     * between sFrom and sTo inclusive, in the order listFiles returns them.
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
                        // A name without '.' gives indexOf -1, so substring throws; the catch
                        // below skips that file.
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
                        // A failure on one file is printed and the loop moves on to the next file.
                        e.printStackTrace();
                    } finally {
                        // The pooled buffer is returned on every path, including failures.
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
     * Synchronized on the wrapper, so flushes requested by cloneAllLog and by other callers on the
     * same wrapper do not overlap.
     */
    public synchronized void syncforceFlush() {
        mFileLogger.syncforceFlush();
    }

    @Override
    public void traceLog(byte[] data, int infoLen)
            throws FileLogger.FLClosedException {
        // Rescheduling the close before writing means each record resets the idle timer.
        delayClose();
        mFileLogger.log(data, infoLen);
    }
}
