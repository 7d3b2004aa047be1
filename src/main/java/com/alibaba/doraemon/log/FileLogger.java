/*
 * Buffers log bytes in an Android MemoryFile and appends them, on a background executor, to hourly
 * log files in a category folder under external app files or the app's internal files directory.
 * log() writes into the current memory file. When a record would overflow it, the filled file goes
 * to a queued task that writes it through a FileChannel, and a new memory file is started at a
 * size that doubles up to 2 MiB. A main-looper message sent 3 s after logging resumes triggers
 * asyncforceFlush, which halves the size back toward 16 KiB when the buffer was under-filled. By
 * default executeSerially runs writes, expired-file sweeps and cloneLog reads one after another
 * from a single queue, and close() hands any last bytes to that queue and makes further log calls
 * throw FLClosedException.
 */
package com.alibaba.doraemon.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Implements Handler.Callback only for the delayed LOGGER_MSG flush that log() schedules on the
 * main looper.
 */
public class FileLogger implements Handler.Callback {

    private static final String TAG = "FileLogger";

    /**
     * The storage type picks the retention count in isNeedDel: mSDKeepCounts for external storage,
     * mAPPKeepCounts for the app folder.
     */
    private static final int SDCARD_TYPE = 0;

    private static final int APP_FOLDER_TYPE = 1;

    /**
     * Message code of the delayed flush. log() sends it, and an overflow hand-off or close()
     * removes it.
     */
    public static final int LOGGER_MSG = 0;

    /**
     * Each method first asks AndroidInstantRuntime.support with this field and a string id. When
     * it agrees, the method forwards its arguments to ipc$dispatch and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * When false, getRootDir returns mRootDir as it is, which stays null until createStorageDir
     * has run on the executor. When true, getRootDir works out the path itself if it is still
     * empty.
     */
    public static boolean S_ENABLE_FIX_DIR_EMPTY = false;

    /**
     * Source of scratch arrays for syncWriteLog2File and readLogFormDir. getBuf must return at
     * least minSize bytes, because callers read and write exactly that many. syncWriteLog2File
     * calls returnBuf with null if it fails before taking a buffer.
     */
    public interface BytePool {
        byte[] getBuf(int minSize);

        void returnBuf(byte[] buf);
    }

    /**
     * The current hourly log file and its append channel. getLogFileWriter reuses them across
     * writes until the name, the channel or the file no longer matches.
     */
    class OpenedFile {
        public FileChannel mFileChannel;

        public File        mFile;
    }

    /**
     * Maps a date to a log file name and back. A null from parseDateFromName makes
     * deleteExpireFile delete that file and makes readLogFormDir skip it.
     */
    public interface LogFileNameFromDate {
        String getNameFromDate(Date date);

        Date parseDateFromName(String name);
    }

    public static class FLClosedException extends Exception {
        public FLClosedException(String msg) {
            super(msg);
        }
    }

    /**
     * Set by createStorageDir to the storage that was actually used, so the retention in isNeedDel
     * follows a fallback to the app folder.
     */
    private int                 mStorageType     = SDCARD_TYPE;

    private int                 mBufferMinSize;

    private int                 mBufferMaxSize;

    /**
     * Current memory-file capacity. It starts at mBufferMinSize and, since it is only ever doubled
     * or halved, stays a power-of-two multiple of 16 KiB between mBufferMinSize and
     * mBufferMaxSize.
     */
    private int                 BUF_SIZE;

    /**
     * Optional subfolder inserted between "logs" and the category in both storage roots.
     */
    private final String        mDir;

    /**
     * mRootDir plus the category: the folder the hourly files are written to. Null until
     * createStorageDir has run.
     */
    private String              mStorageDir      = null;

    private String              mRootDir         = null;

    private String              mCategory        = null;

    /**
     * Retention in days, used as a negative DAY_OF_MONTH offset in isNeedDel.
     */
    private int                 mSDKeepCounts    = 7;

    private int                 mAPPKeepCounts   = 3;

    private Executor            mFLExecutor;

    /**
     * Buffer receiving log bytes. Once handed to a write task, that task owns it and closes it,
     * and a new one is created here.
     */
    private MemoryFile          mMemoryFile;

    private OutputStream        mMFOutputStream;

    /**
     * Bytes written into the current memory file. It is the length the write task copies out, so
     * it must match what mMFOutputStream received.
     */
    private int                 mMemoryFileSize;

    /**
     * Volatile because syncWriteLog2File reads it on an executor thread after close() sets it
     * under this object's lock.
     */
    private volatile boolean    mIsClosed        = false;

    private OpenedFile          mOpenedFile;

    /**
     * Bound to the main looper and to this object as callback, so LOGGER_MSG arrives in
     * handleMessage on the main thread.
     */
    private Handler             mHandler;

    private Context             mContext;

    /**
     * True skips external storage entirely in createStorageDir and getRootDir.
     */
    private boolean             mInternalStorage;

    /**
     * Roots already swept. deleteExpireFile returns at once for a listed path, and only the root
     * is ever added.
     */
    private List<String>        mDeletedPath     = new ArrayList<String>();

    /**
     * Header text written at the start of each log file. mLogContextStat becomes true once it has
     * been written, so later flushes into the same file skip it.
     */
    public class LogContext {
        public String  mLogContextString;

        public boolean mLogContextStat      = false;
    }

    /**
     * Null until logContext() is called. While null, appendContext does nothing and writes carry
     * no header.
     */
    private LogContext mLogContext;

    private BytePool   mBytePool             = new BytePool() {
                                                 private transient /* synthetic */ IpChange $ipChange;

                                                 @Override
                                                 public byte[] getBuf(final int minSize) {
                                                     IpChange ipChange = $ipChange;
                                                     if (AndroidInstantRuntime.support(ipChange, "334")) {
                                                         return (byte[]) ipChange.ipc$dispatch("334", new Object[] { this, minSize });
                                                     }
                                                     // The default pool allocates an array of exactly
                                                     // minSize on every call, and its returnBuf keeps
                                                     // nothing.
                                                     return new byte[minSize];
                                                 }

                                                 @Override
                                                 public void returnBuf(final byte[] buf) {
                                                     IpChange ipChange = $ipChange;
                                                     if (AndroidInstantRuntime.support(ipChange, "402")) {
                                                         ipChange.ipc$dispatch("402", new Object[] { this, buf });
                                                     }
                                                 }
                                             };

    /**
     * Pending serial tasks. The runner polls without a lock, but offering a task and the final
     * empty check both lock this queue.
     */
    private final Queue<Runnable> mRunnableQueue         = new ConcurrentLinkedQueue<Runnable>();

    /**
     * The runner currently draining the queue, or null when idle. It is only set or cleared while
     * holding mRunnableQueue's lock.
     */
    private SeriallyExecutor      mSeriallyExcutor;

    /**
     * Cleared by closeSeriallySupport, after which executeSerially submits tasks straight to the
     * executor.
     */
    private boolean               mSeriallySupport       = true;

    /**
     * Default namer: one file per hour, named like "<year>-<month>-<day>-15.log" for hour 15.
     */
    private LogFileNameFromDate   mLogFileNamer          = new LogFileNameFromDate() {
                                                             private transient /* synthetic */ IpChange $ipChange;

                                                             private final SimpleDateFormat mFileNameSdf = new SimpleDateFormat("yyyy-MM-dd-HH");

                                                             @Override
                                                             public String getNameFromDate(final Date date) {
                                                                 IpChange ipChange = $ipChange;
                                                                 if (AndroidInstantRuntime.support(ipChange, "4275")) {
                                                                     return (String) ipChange.ipc$dispatch("4275", new Object[] {
                                                                             this, date });
                                                                 }
                                                                 // A null date yields an empty name.
                                                                 if (date == null) {
                                                                     return "";
                                                                 }
                                                                 return mFileNameSdf.format(date) + ".log";
                                                             }

                                                             @Override
                                                             public Date parseDateFromName(final String name) {
                                                                 IpChange ipChange = $ipChange;
                                                                 if (AndroidInstantRuntime.support(ipChange, "4338")) {
                                                                     return (Date) ipChange.ipc$dispatch("4338", new Object[] { this,
                                                                             name });
                                                                 }
                                                                 Date date = null;
                                                                 if (name == null) {
                                                                     return date;
                                                                 }
                                                                 // Only the text before the first dot is parsed, so
                                                                 // "<day>-15.log" parses to the start of hour 15 on
                                                                 // that day.
                                                                 String s = name.substring(0, name.indexOf("."));
                                                                 try {
                                                                     date = mFileNameSdf.parse(s);
                                                                 } catch (ParseException e) {
                                                                     // An unparseable name returns null, which the sweep
                                                                     // treats as expired.
                                                                     Log.e(TAG, "parse time error");
                                                                 }
                                                                 return date;
                                                             }
                                                         };

    public FileLogger(final Executor executor, final String category, final Context context) {
        this(executor, "", category, context);
    }

    public FileLogger(final Executor executor, final String dir, final String category, final Context context) {
        this(executor, dir, category, context, false);
    }

    /**
     * The buffer starts at 16 KiB and can grow to 2 MiB. internalStorage true keeps all files
     * under the app's own files directory.
     */
    public FileLogger(final Executor executor, final String dir, final String category, final Context context, final boolean internalStorage) {
        mFLExecutor = executor;
        mCategory = category;
        mContext = context;
        mDir = dir;
        mInternalStorage = internalStorage;

        mBufferMinSize = 16 * 1024;
        mBufferMaxSize = 2 * 1024 * 1024;
        // Main looper, so the 3 s flush timer works from any calling thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        BUF_SIZE = mBufferMinSize;
        mMemoryFileSize = 0;
        // Creates the first memory file, so log() can write immediately.
        resetMemoryFile(BUF_SIZE);
        // The sweep is the first queued task and runs createStorageDir. In serial mode it
        // therefore precedes any write task, and mStorageDir is set before getLogFileWriter builds
        // a path from it.
        clearExpiredFiles();
    }

    /**
     * Queues a write of mf's first memSize bytes. The task takes ownership of mf and closes it
     * when done.
     */
    private void asyncWriteLog2File(final MemoryFile mf, final int memSize, final LogContext logContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "973")) {
            ipChange.ipc$dispatch("973", new Object[] { this, mf, memSize, logContext });
            return;
        }
        if (null == mf) {
            return;
        }
        executeSerially(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "794")) {
                    ipChange.ipc$dispatch("794", new Object[] { this });
                    return;
                }
                syncWriteLog2File(mf, memSize, logContext);
            }
        });
    }

    /**
     * Queues a sweep that deletes expired files under the whole root, including folders of other
     * categories that share it.
     */
    private void clearExpiredFiles() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1193")) {
            ipChange.ipc$dispatch("1193", new Object[] { this });
            return;
        }
        executeSerially(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "210")) {
                    ipChange.ipc$dispatch("210", new Object[] { this });
                    return;
                }
                try {
                    // Also sets mRootDir, mStorageDir and mStorageType, which the sweep and later
                    // writes depend on.
                    createStorageDir();
                    // Without this, deleteExpireFile would return immediately for the root, and a
                    // sweep queued by the retention setters would do nothing.
                    mDeletedPath.remove(mRootDir);
                    deleteExpireFile(mRootDir);
                    // Only the root is recorded, not its subdirectories. The root is removed from
                    // the list before each sweep, so a later sweep applies the current retention.
                    mDeletedPath.add(mRootDir);
                } catch (Exception e) {
                    // Any failure ends this sweep. It is only printed and the logger stays usable.
                    e.printStackTrace();
                }
            }
        });
    }

    /* 如果SD卡可用并且不是强制使用内存目录， 创建SD卡下目录，否则创建内存目录。 */
    private File createStorageDir() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1635")) {
            return (File) ipChange.ipc$dispatch("1635", new Object[] { this });
        }
        // Stays null only if neither storage folder can be created. With mDir "a" and category
        // "b", the internal fallback is <filesDir>/data/logs/a/b.
        File rootDiretory = null;
        if (!mInternalStorage) {
            try {
                // Any exception here, such as from StorageUtil, falls through to the internal
                // fallback.
                final String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    if (!TextUtils.isEmpty(mDir)) {
                        mRootDir = StorageUtil.getAvailableFilesDir().getAbsolutePath() + "/logs/" + mDir + File.separator;
                    } else {
                        mRootDir = StorageUtil.getAvailableFilesDir().getAbsolutePath() + "/logs/";
                    }

                    mStorageDir = mRootDir + mCategory;
                    final File dir = new File(mStorageDir);
                    // An existing folder is accepted as well as a newly created one.
                    if (dir.isDirectory() || dir.mkdirs()) {
                        rootDiretory = dir;
                        mStorageType = SDCARD_TYPE;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Also reached when external storage is mounted but mkdirs failed. mRootDir and
        // mStorageDir are then overwritten with internal paths.
        if (null == rootDiretory) {
            if (!TextUtils.isEmpty(mDir)) {
                mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator + "logs" +
                        File.separator + mDir + File.separator;
            } else {
                mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator + "logs" +
                        File.separator;
            }

            mStorageDir = mRootDir + mCategory;

            final File dir = new File(mStorageDir);
            if (dir.isDirectory() || dir.mkdirs()) {
                rootDiretory = dir;
                // The app folder keeps mAPPKeepCounts days (3 by default) instead of mSDKeepCounts
                // (7).
                mStorageType = APP_FOLDER_TYPE;
            }
        }
        return rootDiretory;
    }

    private void deleteExpireFile(final String dirStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1791")) {
            ipChange.ipc$dispatch("1791", new Object[] { this, dirStr });
            return;
        }
        // Only the root is ever listed, so subfolders are walked on every sweep.
        if (TextUtils.isEmpty(dirStr) || mDeletedPath.contains(dirStr)) {
            return;
        }
        File dir = new File(dirStr);
        if (!dir.isDirectory()) {
            return;
        }

        final File[] files = dir.listFiles();
        if (null == files) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion reaches every category folder under the root, not just this logger's.
                deleteExpireFile(file.getAbsolutePath());
                continue;
            }
            String name = file.getName();
            // Any file whose name the current namer cannot parse gets a null date and is deleted.
            // The result of delete() is ignored.
            if (isNeedDel(mLogFileNamer.parseDateFromName(name))) {
                file.delete();
            }
        }
    }

    private void executeSerially(final Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1905")) {
            ipChange.ipc$dispatch("1905", new Object[] { this, runnable });
            return;
        }
        // In serial mode each task is queued, and a runner is started only if none is active.
        if (mSeriallySupport) {
            synchronized (mRunnableQueue) {
                mRunnableQueue.offer(runnable);
                // a single runner drains the queue so tasks run one after another
                if (mSeriallyExcutor == null) {
                    // The runner clears this field under the same lock, after a final empty poll.
                    // A task offered here is therefore either seen by that locked poll or given a
                    // new runner.
                    mSeriallyExcutor = new SeriallyExecutor();
                    mFLExecutor.execute(mSeriallyExcutor);
                }
            }
        } else {
            // Without serial mode, tasks can run concurrently with each other on the executor.
            mFLExecutor.execute(runnable);
        }
    }

    /**
     * Drains mRunnableQueue on one executor thread, running each task to completion before polling
     * the next.
     */
    public class SeriallyExecutor implements Runnable {
        private transient /* synthetic */ IpChange $ipChange;

        SeriallyExecutor() {
        }

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3928")) {
                ipChange.ipc$dispatch("3928", new Object[] { this });
                return;
            }
            while (true) {
                // Lock-free fast path. Only an empty result needs the locked re-check below.
                Runnable runnable = mRunnableQueue.poll();
                if (null == runnable) {
                    synchronized (mRunnableQueue) {
                        // Re-polled under the lock so a task offered just before this point is not
                        // left without a runner.
                        runnable = mRunnableQueue.poll();
                        if (null == runnable) {
                            mSeriallyExcutor = null;
                        }
                    }
                }
                if (null == runnable) {
                    break;
                }
                runnable.run();
            }
        }
    }

    private FileChannel getLogFileWriter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2204")) {
            return (FileChannel) ipChange.ipc$dispatch("2204", new Object[] { this });
        }
        // Works out the name for the current hour. A mismatch with the open file's path moves
        // writing to a new file at the top of each hour.
        final Date date = new Date();
        final String logfileName = mLogFileNamer.getNameFromDate(date);
        // Reopens when there is no file yet, the hour changed, the channel was closed (for example
        // by close()), or the file was deleted from disk.
        if (null == mOpenedFile || null == mOpenedFile.mFile || !mOpenedFile.mFile.getAbsolutePath().endsWith(logfileName) ||
                null == mOpenedFile.mFileChannel || !mOpenedFile.mFileChannel.isOpen() || !mOpenedFile.mFile.exists()) {
            if (null == mOpenedFile) {
                mOpenedFile = new OpenedFile();
            }

            if (null != mOpenedFile && null != mOpenedFile.mFileChannel) {
                try {
                    mOpenedFile.mFileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Relies on mStorageDir already set by createStorageDir in an earlier queued task.
            mOpenedFile.mFile = new File(mStorageDir + File.separator + logfileName);

            try {
                if (!mOpenedFile.mFile.exists()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // add previous one hour
                    calendar.add(Calendar.HOUR_OF_DAY, -1);
                }
                // Recreates the folder in case a sweep or another party removed it.
                mOpenedFile.mFile.getParentFile().mkdirs();
                // Append mode, so reopening the same hour's file continues it rather than
                // truncating it.
                mOpenedFile.mFileChannel = new FileOutputStream(mOpenedFile.mFile.getAbsolutePath(), true).getChannel();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mOpenedFile.mFileChannel;
    }

    private boolean isNeedDel(final Date date) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2492")) {
            return (Boolean) ipChange.ipc$dispatch("2492", new Object[] { this, date });
        }
        // A missing or unparseable date counts as expired.
        if (date == null) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // Example with external storage and 7 days: the cutoff is now minus 7 days, and a file
        // whose hour starts before that instant is deleted.
        now.add(Calendar.DAY_OF_MONTH, (mStorageType == APP_FOLDER_TYPE ? mAPPKeepCounts : mSDKeepCounts) * -1);
        return date.before(now.getTime());
    }

    /**
     * Appends to os, recursively, every file whose parsed hour lies in from..to inclusive. The
     * bounds use strict before and after, so files for the 10:00 and 12:00 hours both count when
     * from and to are exactly those times. Files are copied in listFiles order, which File does
     * not guarantee to be sorted, and os is left open for the caller.
     */
    private void readLogFormDir(final File file, final Date from, final Date to, final OutputStream os) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2911")) {
            ipChange.ipc$dispatch("2911", new Object[] { this, file, from, to, os });
            return;
        }
        final File[] files = file.listFiles();
        for (final File file2 : files) {
            if (file2.isDirectory()) {
                readLogFormDir(file2, from, to, os);
            } else {
                // A buffer is taken per file and returned in the finally block, including when the
                // file is skipped by continue.
                final byte[] buf = mBytePool.getBuf(2048);
                try {
                    String name = file2.getName();
                    final Date logDate = mLogFileNamer.parseDateFromName(name);
                    // Unparseable names and files outside the range are skipped without reading.
                    if (logDate == null || logDate.before(from) || logDate.after(to)) {
                        continue;
                    }
                    final FileInputStream fis = new FileInputStream(file2);
                    try {
                        while (true) {
                            final int readCount = fis.read(buf);
                            if (-1 == readCount) {
                                break;
                            }
                            os.write(buf, 0, readCount);
                        }
                    } finally {
                        fis.close();
                    }
                } catch (final Exception e) {
                    // A failing file is printed and skipped. Copying continues with the next file.
                    e.printStackTrace();
                } finally {
                    mBytePool.returnBuf(buf);
                }
            }
        }
    }

    private void resetMemoryFile(final int fileSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2992")) {
            ipChange.ipc$dispatch("2992", new Object[] { this, fileSize });
            return;
        }
        try {
            // Current millis make each memory file's name distinct within a category.
            final String fileName = mCategory + System.currentTimeMillis();
            mMemoryFile = new MemoryFile(fileName, fileSize);
            // Prevents the system from discarding the buffer's pages before the write task copies
            // them out.
            mMemoryFile.allowPurging(false);
            mMFOutputStream = mMemoryFile.getOutputStream();
            // The new buffer is empty, so the next overflow check starts from zero.
            mMemoryFileSize = 0;
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    private void syncWriteLog2File(final MemoryFile mf, final int memSize, final LogContext logContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3289")) {
            ipChange.ipc$dispatch("3289", new Object[] { this, mf, memSize, logContext });
            return;
        }
        if (null == mf) {
            return;
        }
        // Runs on the executor. It opens or reuses the file for the current hour, not the hour the
        // bytes were logged in.
        final FileChannel fc = getLogFileWriter();
        if (fc == null) {
            // Without a channel, the buffered bytes are dropped but the memory file is still
            // released.
            mf.close();
            return;
        }
        InputStream is = null;
        byte[] data = null;
        try {
            // The header goes in when the file is new and empty, or when this context has not yet
            // been written. A new context from logContext() is therefore written once into the
            // current file, and again at the top of each later hour's file.
            if (fc.size() <= 0 || (logContext != null && !logContext.mLogContextStat)) {
                if (logContext != null && !TextUtils.isEmpty(logContext.mLogContextString)) {
                    // getBytes uses the platform default charset.
                    fc.write(ByteBuffer.wrap(logContext.mLogContextString.getBytes()));
                }
                if (logContext != null) {
                    logContext.mLogContextStat = true;
                }
            }
            is = mf.getInputStream();
            // The pool must supply at least memSize bytes, because exactly memSize bytes are read
            // into it and then written.
            data = mBytePool.getBuf(memSize);
            is.read(data, 0, memSize);
            fc.write(ByteBuffer.wrap(data, 0, memSize));
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The memory file is always closed here, because this task owns it once queued.
            mf.close();
            mBytePool.returnBuf(data);
        }

        // When the logger has already been closed, the channel is closed after this final write.
        // getLogFileWriter would reopen it on any later write.
        if (mIsClosed && null != mOpenedFile && null != mOpenedFile.mFileChannel) {
            try {
                mOpenedFile.mFileChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extends the current header. It needs a prior logContext() call and does nothing otherwise.
     */
    public synchronized void appendContext(String logContext) throws FLClosedException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "915")) {
            ipChange.ipc$dispatch("915", new Object[] { this, logContext });
            return;
        }
        if (logContext == null) {
            return;
        }
        if (mLogContext == null) {
            return;
        }
        // If the header is already in the current file, the added text is also logged as ordinary
        // bytes so it appears there too. The longer string is used as the header of later files.
        if (mLogContext.mLogContextStat) {
            log(logContext);
        }
        if (mLogContext.mLogContextString != null) {
            mLogContext.mLogContextString += logContext;
        } else {
            mLogContext.mLogContextString = logContext;
        }
    }

    /**
     * Timer-driven flush. It hands the filled memory file to the queue without waiting and starts
     * a fresh one.
     */
    public synchronized void asyncforceFlush() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "988")) {
            ipChange.ipc$dispatch("988", new Object[] { this });
            return;
        }
        // Nothing is done when closed or empty, so the timer firing after an overflow hand-off is
        // harmless.
        if (mIsClosed || mMemoryFileSize <= 0 || null == mMemoryFile) {
            return;
        }
        try {
            // Under-filled buffers shrink the next one. At BUF_SIZE 64 KiB with 10 KiB buffered,
            // the next memory file is 32 KiB. Halving only when above 16 KiB never goes below it.
            if (mMemoryFileSize < BUF_SIZE && BUF_SIZE > mBufferMinSize) {
                BUF_SIZE = BUF_SIZE / 2;
            }
            mMFOutputStream.flush();
            // Ownership of the old memory file passes to the write task. Only the stream is closed
            // below, not the file.
            asyncWriteLog2File(mMemoryFile, mMemoryFileSize, mLogContext);
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (null != mMFOutputStream) {
                try {
                    mMFOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even after an IOException, so log() always gets a new buffer.
            resetMemoryFile(BUF_SIZE);
        }
    }

    /**
     * Copies logs for the range into os and blocks the calling thread until the copy task has
     * finished.
     */
    public void cloneLog(final Date from, final Date to, final OutputStream os) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1252")) {
            ipChange.ipc$dispatch("1252", new Object[] { this, from, to, os });
            return;
        }
        // A null or reversed range writes nothing.
        if (from == null || to == null || from.after(to)) {
            return;
        }

        // Queues the buffered bytes first, so the serial queue writes them before the copy task
        // below reads the files.
        syncforceFlush();
        synchronized (this) {
            // A one-element array so the inner task can set the flag. It is read and written under
            // this object's lock, which guards against a missed or spurious wake-up.
            final boolean[] done = new boolean[1];
            executeSerially(new Runnable() {
                private transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    final IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "3954")) {
                        ipChange.ipc$dispatch("3954", new Object[] { this });
                        return;
                    }
                    try {
                        final File file = createStorageDir();
                        if (null == file) {
                            // Without a storage folder nothing is copied, but the finally block
                            // still releases the waiting caller.
                            return;
                        }

                        readLogFormDir(file, from, to, os);
                    } finally {
                        synchronized (FileLogger.this) {
                            done[0] = true;
                            FileLogger.this.notifyAll();
                        }
                    }
                }
            });

            try {
                while (!done[0]) {
                    // wait() releases this lock so the task can enter its synchronized block and
                    // notify.
                    wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, possibly before the copy is complete.
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands any remaining bytes to the queue and marks the logger closed. Repeated calls do
     * nothing.
     */
    public synchronized void close() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1318")) {
            ipChange.ipc$dispatch("1318", new Object[] { this });
            return;
        }
        if (mIsClosed) {
            return;
        }
        // Cancels the pending timer so it cannot flush after close.
        mHandler.removeMessages(LOGGER_MSG);
        final int finalMemSize = mMemoryFileSize;
        if (finalMemSize > 0) {
            if (mMemoryFile != null) {
                final MemoryFile finalMemoryFile = mMemoryFile;
                try {
                    final LogContext logContext = mLogContext;
                    mMFOutputStream.flush();
                    // This last write goes through the queue, after any earlier writes.
                    // syncWriteLog2File closes the channel after it if mIsClosed is set by then.
                    executeSerially(new Runnable() {
                        private transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "4244")) {
                                ipChange.ipc$dispatch("4244", new Object[] { this });
                                return;
                            }
                            syncWriteLog2File(finalMemoryFile, finalMemSize, logContext);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With nothing buffered, the channel and memory file are closed inside the queue so
            // earlier queued writes can finish first.
            executeSerially(new Runnable() {
                private transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "667")) {
                        ipChange.ipc$dispatch("667", new Object[] { this });
                        return;
                    }
                    if (mOpenedFile != null && mOpenedFile.mFileChannel != null) {
                        try {
                            mOpenedFile.mFileChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (mMemoryFile != null) {
                        mMemoryFile.close();
                    }
                }
            });
        }
        if (null != mMFOutputStream) {
            try {
                mMFOutputStream.close();
                mMFOutputStream = null;
                // A zero size makes later flush calls return early even before mIsClosed is read.
                mMemoryFileSize = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // From now on, log() throws FLClosedException and both flush methods return immediately.
        mIsClosed = true;
    }

    public void closeSeriallySupport() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1575")) {
            ipChange.ipc$dispatch("1575", new Object[] { this });
            return;
        }
        // Tasks queued afterwards go straight to the executor and may overlap. Tasks already
        // queued are still drained by the existing runner.
        mSeriallySupport = false;
    }

    public String getFileFromDate(final Date date) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2031")) {
            return (String) ipChange.ipc$dispatch("2031", new Object[] { this, date });
        }
        if (null != date) {
            // Returns only the file name, not a path. A null date gives an empty string.
            return getLogFileNamer().getNameFromDate(date);
        }
        return "";
    }

    public String getLogFile(final Date date) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2127")) {
            return (String) ipChange.ipc$dispatch("2127", new Object[] { this, date });
        }
        // If mStorageDir is still null, File uses the name alone as the path, resolved against the
        // process's working directory.
        final File file = new File(mStorageDir, mLogFileNamer.getNameFromDate(date));
        return file.getAbsolutePath();
    }

    public LogFileNameFromDate getLogFileNamer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2135")) {
            return (LogFileNameFromDate) ipChange.ipc$dispatch("2135", new Object[] { this });
        }
        return mLogFileNamer;
    }

    public String getRootDir() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2263")) {
            return (String) ipChange.ipc$dispatch("2263", new Object[] { this });
        }
        // Without the flag, this returns null until the first sweep has run createStorageDir.
        if (!S_ENABLE_FIX_DIR_EMPTY) {
            return mRootDir;
        }
        // Only fills in an empty value. It creates no folder and leaves mStorageDir untouched.
        if (TextUtils.isEmpty(mRootDir)) {
            if (!mInternalStorage) {
                final String state = Environment.getExternalStorageState();
                // When external storage is not mounted and internal storage is not forced,
                // mRootDir keeps its previous value. There is no internal fallback here, unlike
                // createStorageDir.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    if (!TextUtils.isEmpty(mDir)) {
                        mRootDir = StorageUtil.getAvailableFilesDir().getAbsolutePath() + "/logs/" + mDir + File.separator;
                    } else {
                        mRootDir = StorageUtil.getAvailableFilesDir().getAbsolutePath() + "/logs/";
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mDir)) {
                    mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator + "logs" +
                            File.separator + mDir + File.separator;
                } else {
                    mRootDir = mContext.getFilesDir().getPath() + File.separator + "data" + File.separator + "logs" +
                            File.separator;
                }
            }
        }
        return mRootDir;
    }

    public String getStorageDir() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2378")) {
            return (String) ipChange.ipc$dispatch("2378", new Object[] { this });
        }
        // Null until createStorageDir has run on the executor.
        return mStorageDir;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2445")) {
            return (Boolean) ipChange.ipc$dispatch("2445", new Object[] { this, msg });
        }
        // Runs on the main thread. The synchronized flush runs inside the runnable given to
        // TraceThreadPool, not in this callback.
        TraceThreadPool.execute(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27")) {
                    ipChange.ipc$dispatch("27", new Object[] { this });
                    return;
                }
                asyncforceFlush();
            }
        });
        // True marks the message as handled.
        return true;
    }

    public void log(String str) throws FLClosedException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2605")) {
            ipChange.ipc$dispatch("2605", new Object[] { this, str });
            return;
        }
        // Encoded with the platform default charset. A null str throws NullPointerException here.
        final byte[] bytes = str.getBytes();
        log(bytes, bytes.length);
    }

    /**
     * Replaces the header context. Pending bytes are flushed first so they are written with the
     * old header, and the new context starts unwritten so the next flush writes it.
     */
    public synchronized void logContext(String logContext) throws FLClosedException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2799")) {
            ipChange.ipc$dispatch("2799", new Object[] { this, logContext });
            return;
        }
        if (logContext == null) {
            return;
        }
        if (mLogContext != null) {
            asyncforceFlush();
        }
        mLogContext = new LogContext();
        mLogContext.mLogContextString = logContext;
    }

    public synchronized void log(final byte[] logBytes, final int bytesCount) throws FLClosedException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2673")) {
            ipChange.ipc$dispatch("2673", new Object[] { this, logBytes, bytesCount });
            return;
        }
        if (mIsClosed) {
            throw new FLClosedException("FileLogger is closed !");
        }

        // Starts a 3 s timer only when none is pending, so continuous logging does not push the
        // flush back.
        if (!mHandler.hasMessages(LOGGER_MSG)) {
            mHandler.sendEmptyMessageDelayed(LOGGER_MSG, 3000);
        }

        try {
            // Example: BUF_SIZE 16384, 16000 bytes buffered, a 500-byte record makes 16500 >
            // 16384. The 16000 bytes are handed off, BUF_SIZE becomes 32768, and the record goes
            // into a new 32768-byte memory file.
            if (mMemoryFileSize + bytesCount > BUF_SIZE) {
                // close restStream
                if (null != mMFOutputStream) {
                    mMFOutputStream.flush();
                    mMFOutputStream.close();
                }

                if (null != mMemoryFile && mMemoryFileSize > 0) {
                    asyncWriteLog2File(mMemoryFile, mMemoryFileSize, mLogContext);
                    // The buffer just handed off makes the timer unnecessary. The next log() call
                    // re-arms it.
                    mHandler.removeMessages(LOGGER_MSG);
                } else if (null != mMemoryFile) {
                    // An empty memory file is released here, since no write task will own it.
                    mMemoryFile.close();
                }

                // Doubling stops at 2 MiB: 1 MiB becomes 2 MiB, and 2 MiB stays.
                if (BUF_SIZE < mBufferMaxSize && BUF_SIZE * 2 <= mBufferMaxSize) {
                    BUF_SIZE = BUF_SIZE * 2;
                }

                // A record larger than BUF_SIZE gets a memory file of exactly its size, so a 3 MiB
                // record gets a 3 MiB file and the next log() overflows and hands it off.
                resetMemoryFile((BUF_SIZE > bytesCount) ? BUF_SIZE : bytesCount);
            }
            // Without a stream (for example when resetMemoryFile failed), the record is dropped.
            if (null != mMFOutputStream) {
                mMFOutputStream.write(logBytes, 0, bytesCount);
                mMemoryFileSize += bytesCount;
            }
        } catch (final Throwable e) {
            // Any failure loses this record and is only printed. The caller gets no exception.
            e.printStackTrace();
        }
    }

    public void setBytePool(BytePool bytePool) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3117")) {
            ipChange.ipc$dispatch("3117", new Object[] { this, bytePool });
            return;
        }
        // Used by later getBuf and returnBuf calls. A buffer taken from the old pool before the
        // swap is returned to the new one.
        mBytePool = bytePool;
    }

    public void setCachedNumInAppDir(int valueIndays) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3169")) {
            ipChange.ipc$dispatch("3169", new Object[] { this, valueIndays });
            return;
        }
        mAPPKeepCounts = valueIndays;
        // Queues a fresh sweep with the new retention. It runs because clearExpiredFiles first
        // removes the root from mDeletedPath.
        clearExpiredFiles();
    }

    public void setCachedNumInSDDir(int valueIndays) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3244")) {
            ipChange.ipc$dispatch("3244", new Object[] { this, valueIndays });
            return;
        }
        mSDKeepCounts = valueIndays;
        clearExpiredFiles();
    }

    public void setLogFileNamer(LogFileNameFromDate logFileNamer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3276")) {
            ipChange.ipc$dispatch("3276", new Object[] { this, logFileNamer });
            return;
        }
        // Affects later file names and parsing. Any sweep afterwards deletes files whose names
        // this namer cannot parse, and the next write moves to a file with the new name.
        mLogFileNamer = logFileNamer;
    }

    /**
     * Queues the buffered bytes and waits up to 2 s for the write. Unlike asyncforceFlush, it does
     * not shrink BUF_SIZE.
     */
    public synchronized void syncforceFlush() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3701")) {
            ipChange.ipc$dispatch("3701", new Object[] { this });
            return;
        }
        if (mIsClosed) {
            return;
        }
        final int finalMemSize = mMemoryFileSize;
        if (finalMemSize > 0 && mMemoryFile != null) {
            final MemoryFile finalMemoryFile = mMemoryFile;
            final LogContext logContext = mLogContext;
            try {
                mMFOutputStream.flush();
                // The stream is closed before the hand-off. The memory file itself now belongs to
                // the write task.
                mMFOutputStream.close();
                executeSerially(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        final IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "3835")) {
                            ipChange.ipc$dispatch("3835", new Object[] { this });
                            return;
                        }
                        try {
                            syncWriteLog2File(finalMemoryFile, finalMemSize, logContext);
                        } finally {
                            synchronized (FileLogger.this) {
                                // Wakes the caller waiting below as soon as this write finishes.
                                FileLogger.this.notifyAll();
                            }
                        }
                    }
                });

                try {
                    // Timed wait that releases this lock. It can also end on another notifyAll on
                    // this object, such as cloneLog's, or after 2000 ms with the write still
                    // pending.
                    wait(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A new buffer is started whether or not the write has finished, because the old
                // one is owned by the task.
                resetMemoryFile(BUF_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
