/*
 * Writes trace records for a transaction into files under a "trace" directory and copies those
 * files to output streams. startTrace gets a reference-counted trace id, binds it to the thread,
 * registers it with a checker shared by all instances, and opens a file logger. info, error and
 * the bridge methods need that id and pass through buildAndWriteLogInternal, which prefers the
 * proxy Trace given to the constructor. buildAndWriteLog moves main-thread calls onto
 * TraceThreadPool, then doBuildAndWriteLog lays out one byte-1-separated line in a pooled buffer
 * and hands it to mFileLogger. Feature switches are booleans in the "Trace" SharedPreferences, and
 * endTrace releases the reference.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.log.TraceThreadPool;
import com.alibaba.doraemon.trace.ITraceAdapter;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Instance state lives between startTrace and endTrace; static fields and the preference switches
 * are shared by every instance.
 */
public class TraceImpl implements Trace {
    private static transient IpChange $ipChange;
    private static final String KEY_ENCRYPT_SP = "key_encrypt_sp";
    private static final String KEY_FIX_DIR_EMPTY = "key_fix_dir_empty";
    /**
     * Tri-state: null until a constructor runs with a context, and getFileLogger treats null like
     * false and picks FileLoggerWrapper.
     */
    static volatile Boolean ENABLE_FIX_FD_LEAK = null;
    final static String KEY_FD_LEAK_SP = "open_fd_leak_fix";
    public static final String TAG = "Trace";
    protected final static String TRACE_DIR = "trace";
    /**
     * A single byte 1 separates fields, so spaces or tabs inside a message never split it; each
     * record ends with LF_BYTES.
     */
    public final static byte[] LOG_ITEM_SEPARATOR = new byte[] {1};
    public final static byte[] LF_BYTES = "\n".getBytes();
    private final static String WRITE_TO_FILE_LOG_B = "B";
    private final static String WRITE_TO_FILE_LOG_E = "E";
    private final static String WRITE_TO_FILE_LOG_I = "I";
    final static String WRITE_TO_FILE_LOG_T = "T";
    protected static TraceIdTransmitter sTraceIdTransmitter = new TraceIdTransmitter();
    /**
     * Shared by all instances: startTrace registers with it, endTrace unregisters, and checkRef
     * reports references that were never ended.
     */
    static TraceRefChecker sTraceRefChecker = new TraceRefChecker();
    String mTraceId;
    TraceIdReference mTraceIdRef;
    protected Trace mTraceProxy;
    /**
     * Volatile because doBuildAndWriteLog may swap in a reopened logger on a pool thread while
     * other threads read this field.
     */
    volatile IFileLogger mFileLogger;
    /**
     * Set by startTrace and reused as the prefix when a closed logger is reopened in
     * doBuildAndWriteLog.
     */
    String mCategory = null;

    public TraceImpl(Trace traceProxy) {
        mTraceProxy = traceProxy;

        // Only the first instance built with a context loads both flags, because
        // ENABLE_FIX_FD_LEAK stays non-null afterwards; later writes by setEnableFixFdLeakSp or
        // setEnableFixDirEmpty are not reread here.
        if (Doraemon.getContext() != null && ENABLE_FIX_FD_LEAK == null) {
            ENABLE_FIX_FD_LEAK = Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(KEY_FD_LEAK_SP, false);
            FileLogger.S_ENABLE_FIX_DIR_EMPTY = Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(KEY_FIX_DIR_EMPTY, false);
        }
    }

    public static boolean getFeatureEnable(String key, boolean defValue) {
        IpChange ipChange = $ipChange;
        // If AndroidInstantRuntime.support accepts this handle and key, ipc$dispatch handles the
        // call and the body below never runs; every method in this class begins the same way.
        if (AndroidInstantRuntime.support(ipChange,"15707")) {
            return (Boolean) ipChange.ipc$dispatch("15707",
                    new Object[]{key, new Boolean(defValue)});
        }
        // Without a context the caller's default is returned unchanged, so get and set with the
        // same key only agree once Doraemon has a context.
        Context context = Doraemon.getContext();
        if (context != null) {
            return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(key, defValue);
        }

        return defValue;
    }

    public static void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15911")) {
            ipChange.ipc$dispatch("15911",
                    new Object[0]);
            return;
        }
        // Removes an id's entry from TraceId.sTraceIdRefs when its references are released;
        // nothing in this class removes entries otherwise, so init must run before traces start.
        TraceIdReference.addListener(new TraceIdReference.TraceIdRefListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onTraceIdRefChanged(TraceIdReference ref) {
                IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1,"14925")) {
                    ipChange1.ipc$dispatch("14925",
                            new Object[]{this, ref});
                    return;
                }
                // Both counts must be zero: an id still handed to another thread (transfer count)
                // keeps its entry even after every local endTrace.
                if (ref.getTransferRefCount() == 0 && ref.getRefCount() == 0) {
                    String traceId = ref.getTraceId();
                    TraceId.sTraceIdRefs.remove(traceId);
                }
            }
        });
    }

    public static boolean isEnableEncrypt() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15921")) {
            return (Boolean) ipChange.ipc$dispatch("15921",
                    new Object[0]);
        }
        // Reads the switch each call, so a write from setEnableEncryptSp shows at once, since
        // apply updates the in-memory preferences right away and writes to disk later.
        if (Doraemon.getContext() != null) {
            return Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(KEY_ENCRYPT_SP, false);
        }
        return false;
    }

    public static void setEnableEncryptSp(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16012")) {
            ipChange.ipc$dispatch("16012",
                    new Object[]{new Boolean(enable)});
            return;
        }
        // Without a context the value is silently not stored; the same holds for every setter
        // below.
        if (Doraemon.getContext() != null) {
            Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENCRYPT_SP, enable).apply();
        }
    }

    public static void setEnableFixDirEmpty(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16022")) {
            ipChange.ipc$dispatch("16022",
                    new Object[]{new Boolean(enable)});
            return;
        }
        if (Doraemon.getContext() != null) {
            Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIX_DIR_EMPTY, enable).apply();
        }
    }

    public static void setEnableFixFdLeakSp(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16091")) {
            ipChange.ipc$dispatch("16091",
                    new Object[]{new Boolean(enable)});
            return;
        }
        if (Doraemon.getContext() != null) {
            Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean(KEY_FD_LEAK_SP, enable).apply();
        }
    }

    /**
     * Pairs with getFeatureEnable; any key, including the fixed ones above, can be written through
     * it.
     */
    public static void setFeatureEnable(String key, boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16131")) {
            ipChange.ipc$dispatch("16131",
                    new Object[]{key, new Boolean(enable)});
            return;
        }
        if (Doraemon.getContext() != null) {
            Doraemon.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean(key, enable).apply();
        }
    }

    /**
     * @param fromMsg
     * @param toMsg
     * @see Trace#bridge(String, String)
     */
    @Override
    public void bridge(String fromMsg, String toMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15062")) {
            ipChange.ipc$dispatch("15062",
                    new Object[]{this, fromMsg, toMsg});
            return;
        }
        // Missing startTrace is a hard failure in every mode except release, where the record is
        // dropped; info, error and the other bridge methods use the same guard.
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            } else {
                return;
            }
        }
        // buildLog maps msgs[0] to the message and msgs[1] to the tag, so bridge("a", "b") writes
        // "time, id, b, B, a" with byte-1 separators.
        buildAndWriteLogInternal(mTraceId, WRITE_TO_FILE_LOG_B, true, fromMsg, toMsg);
    }

    /**
     * @param from
     * @see Trace#bridgeFrom(String)
     */
    @Override
    public void bridgeFrom(String from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15102")) {
            ipChange.ipc$dispatch("15102",
                    new Object[]{this, from});
            return;
        }

        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            } else {
                return;
            }
        }
        // The caller's origin becomes the message and this trace's own id becomes the tag.
        buildAndWriteLogInternal(mTraceId, WRITE_TO_FILE_LOG_B, true, from, mTraceId);
    }

    /**
     * @param to
     * @see Trace#bridgeTo(String)
     */
    @Override
    public void bridgeTo(String to) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15146")) {
            ipChange.ipc$dispatch("15146",
                    new Object[]{this, to});
            return;
        }
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            } else {
                return;
            }
        }
        // Mirror of bridgeFrom: this trace's id is the message and the destination is the tag.
        buildAndWriteLogInternal(mTraceId, WRITE_TO_FILE_LOG_B, true, mTraceId, to);
    }

    /**
     * @param traceId
     * @param type
     * @param appendTime
     * @param msgs
     * @see Trace#buildAndWriteLog(String, String, boolean, String...)
     */
    @Override
    public void buildAndWriteLog(final String traceId, final String type, final boolean appendTime, final String... msgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15180")) {
            ipChange.ipc$dispatch("15180",
                    new Object[]{this, traceId, type, new Boolean(appendTime), msgs});
            return;
        }

        // Only a null array is dropped here; an empty array still reaches buildLog and yields a
        // record with an empty message.
        if (msgs == null) {
            return;
        }

        // Calls from the main thread are queued on TraceThreadPool so the file write leaves that
        // thread; other threads write synchronously.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TraceThreadPool.execute(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange1 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange1,"15003")) {
                        ipChange1.ipc$dispatch("15003",
                                new Object[]{this});
                        return;
                    }
                    doBuildAndWriteLog(traceId, type, appendTime, msgs);
                }
            });
        } else {
            doBuildAndWriteLog(traceId, type, appendTime, msgs);
        }
    }

    /**
     * 结束一个事务
     */
    /**
     * @see Trace#endTrace()
     */
    @Override
    public void endTrace() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15433")) {
            ipChange.ipc$dispatch("15433",
                    new Object[]{this});
            return;
        }
        try {
            // The checker is told first, then the reference count drops; the thread's id is
            // cleared only when the count reaches zero, so the last endTrace on a shared id does
            // it.
            if (mTraceIdRef != null) {
                sTraceRefChecker.endRef(this);
                if (mTraceIdRef.decRef() == 0) {
                    TraceId.setThreadTraceId(null);
                }
                // Clearing the field makes a second endTrace a no-op for the reference count
                // instead of decrementing twice.
                mTraceIdRef = null;
            }
            // With the id cleared, later info, error and bridge calls throw outside release mode
            // until startTrace runs again.
            mTraceId = null;
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * @param msgs
     * @see Trace#error(String...)
     */
    @Override
    public void error(String... msgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15494")) {
            ipChange.ipc$dispatch("15494",
                    new Object[]{this, msgs});
            return;
        }
        error(true, msgs);
    }

    /**
     * @see Trace#fill2OutputStream(java.io.OutputStream, String, int, java.util.Date, java.util.Date)
     */
    @Override
    public void fill2OutputStream(OutputStream os, String subDir, int priority, Date start, Date end) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15545")) {
            ipChange.ipc$dispatch("15545",
                    new Object[]{this, os, subDir, new Integer(priority), start, end});
            return;
        }
        try {
            // Priorities above 1 are rejected; the exception is caught below, so release mode
            // returns silently and other modes see it wrapped.
            if (priority > 1) {
                throw new RuntimeException("the trace level is not supported");
            }
            // A logger is obtained for subDir on each call and not cached in mFileLogger, unlike
            // fillAll2OutputStream.
            IFileLogger fileLogger = getFileLogger(subDir);
            if (fileLogger != null) {
                fileLogger.cloneLog(start, end, priority, os);
            }
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * @see Trace#fillAll2OutputStream(String fileName, OutputStream os, int record, Date beginTime, Date endTime)
     */
    @Override
    public void fillAll2OutputStream(String fileName, OutputStream os, int record, Date beginTime, Date endTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15652")) {
            ipChange.ipc$dispatch("15652",
                    new Object[]{this, fileName, os, new Integer(record), beginTime, endTime});
            return;
        }
        try {
            // If startTrace already cached a logger, that one is used and fileName only reaches
            // cloneAllLog.
            if (mFileLogger == null) {
                mFileLogger = getFileLogger(fileName);
            }
            if (mFileLogger != null) {
                mFileLogger.cloneAllLog(fileName, beginTime, endTime, record, os);
            }
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Once this instance holds a logger, the same wrapper class is returned, so a later flag
     * change cannot mix implementations within one instance; otherwise a true ENABLE_FIX_FD_LEAK
     * selects FileLoggerWrapperNew and null or false selects FileLoggerWrapper.
     */
    public IFileLogger getFileLogger(String prefix) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15754")) {
            return (IFileLogger) ipChange.ipc$dispatch("15754",
                    new Object[]{this, prefix});
        }

        if (mFileLogger != null) {
            if (mFileLogger.getClass() == FileLoggerWrapper.class) {
                return FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, prefix);
            } else {
                return FileLoggerWrapperNew.getFileLogger(Doraemon.getContext(), TRACE_DIR, prefix);
            }
        } else {
            if (ENABLE_FIX_FD_LEAK != null && ENABLE_FIX_FD_LEAK) {
                return FileLoggerWrapperNew.getFileLogger(Doraemon.getContext(), TRACE_DIR, prefix);
            } else {
                return FileLoggerWrapper.getFileLogger(Doraemon.getContext(), TRACE_DIR, prefix);
            }
        }
    }

    com.alibaba.doraemon.threadpool.Thread getTraceThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15819")) {
            return (com.alibaba.doraemon.threadpool.Thread) ipChange.ipc$dispatch("15819",
                    new Object[]{this});
        }
        // The cast assumes the "THREAD" artifact is this thread type; a null artifact fails on the
        // next line with a NullPointerException.
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");

        thread.addThread2Group("Trace");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.NORMAL);
        return thread;
    }

    /**
     * @param datas
     * @see Trace#info(String...)
     */
    @Override
    public void info(String... datas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15832")) {
            ipChange.ipc$dispatch("15832",
                    new Object[]{this, datas});
            return;
        }
        // Unlike buildAndWriteLog, an empty array is dropped here before the trace-id check.
        if (datas == null || datas.length == 0) {
            return;
        }
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            } else {
                return;
            }
        }
        // Info records always carry a timestamp; only error(boolean, ...) lets the caller omit it.
        buildAndWriteLogInternal(mTraceId, WRITE_TO_FILE_LOG_I, true, datas);
    }

    @Override
    public Message obtainMessage(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15961")) {
            return (Message) ipChange.ipc$dispatch("15961",
                    new Object[]{this, runnable});
        }
        // Uses no instance state; TraceIdTransmitter does the work, as in wrapCallable and
        // wrapRunnable.
        return TraceIdTransmitter.obtainMessage(runnable);
    }

    /**
     * @param bizTag
     * @param strings
     * @see Trace#startTrace(String, String, String...)
     */
    @Override
    public void startTrace(String bizTag, String category, String... strings) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16139")) {
            ipChange.ipc$dispatch("16139",
                    new Object[]{this, bizTag, category, strings});
            return;
        }
        // Category and logger are set even when a trace is already running; the logger is only
        // chosen the first time mFileLogger is null.
        mCategory = category;
        if (mFileLogger == null) {
            mFileLogger = getFileLogger(mCategory);
        }
        // A repeated startTrace without endTrace keeps the first id and does not increment the
        // count again.
        if (mTraceIdRef != null) {
            return;
        }
        mTraceIdRef = TraceId.getTraceIdRef(null, "s");
        mTraceId = mTraceIdRef.getTraceId();
        // The increment here is the one endTrace's decRef balances; the id is then bound to the
        // thread before the checker registers it.
        mTraceIdRef.incRef();
        TraceId.setThreadTraceId(mTraceId);
        sTraceRefChecker.startRef(bizTag, mTraceIdRef, this);
        // Each stale reference from checkRef gets one decRef to balance its missing endTrace; in
        // debug mode the first one throws and later ones are left for another call, while other
        // modes log a T record under the new id.
        for (TraceIdReference ref : sTraceRefChecker.checkRef()) {
            ref.decRef();
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                throw new RuntimeException("traceErr: " + ref.getTag() + " should call endTrace !");
            } else {
                buildAndWriteLogInternal(mTraceId, WRITE_TO_FILE_LOG_T, true, "traceErr: " + ref.getTag() + " should call endTrace !");
            }
        }
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> callable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16151")) {
            return (Callable<?>) ipChange.ipc$dispatch("16151",
                    new Object[]{this, callable});
        }
        return TraceIdTransmitter.wrapCallable(callable);
    }

    @Override
    public Runnable wrapRunnable(Runnable taskR) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"16220")) {
            return (Runnable) ipChange.ipc$dispatch("16220",
                    new Object[]{this, taskR});
        }
        return TraceIdTransmitter.wrapRunnable(taskR);
    }

    /**
     * @param appendTime
     * @param msgs
     * @see Trace#error(boolean, String...)
     */
    @Override
    public void error(final boolean appendTime, final String... msgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15528")) {
            ipChange.ipc$dispatch("15528",
                    new Object[]{this, new Boolean(appendTime), msgs});
            return;
        }
        // Same guard as info, but the caller chooses whether the timestamp is written.
        if (msgs == null || msgs.length == 0) {
            return;
        }
        if (TextUtils.isEmpty(mTraceId)) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("You should call startTraceLog firstly !!");
            } else {
                return;
            }
        }
        buildAndWriteLogInternal(mTraceId, WRITE_TO_FILE_LOG_E, appendTime, msgs);
    }

    @Override
    public void setAdapter(ITraceAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15972")) {
            ipChange.ipc$dispatch("15972",
                    new Object[]{this, adapter});
        }
    }

    private void buildAndWriteLogInternal(String traceId, final String type, final boolean appendTime, final String... msgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15214")) {
            ipChange.ipc$dispatch("15214",
                    new Object[]{this, traceId, type, new Boolean(appendTime), msgs});
            return;
        }

        // With a proxy, every record from info, error, bridge and startTrace goes through the
        // proxy's buildAndWriteLog, which may still come back here; without one this instance
        // writes directly.
        if (mTraceProxy != null) {
            mTraceProxy.buildAndWriteLog(traceId, type, appendTime, msgs);
        } else {
            buildAndWriteLog(traceId, type, appendTime, msgs);
        }
    }

    /**
     * Layout is time, id, tag, type, message, then watermark, each present field followed or
     * preceded by byte 1 and the line ending in LF; for traceId "abc", type "I" and msgs {"hi",
     * "t1"} the bytes are "<time>\1abc\1t1\1I\1hi\n".
     */
    private PooledByteBuffer buildLog(String traceId, String type, boolean appendTime, String... msgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15258")) {
            return (PooledByteBuffer) ipChange.ipc$dispatch("15258",
                    new Object[]{this, traceId, type, new Boolean(appendTime), msgs});
        }

        PooledByteBufferOutputStream pos = null;
        String msg = "";
        String waterMark = "";
        String tag = "";
        if (msgs != null) {
            // msgs[0] is the message, msgs[1] the tag and msgs[2] a watermark written after the
            // message; elements past the third are ignored.
            switch (msgs.length) {
                case 0:
                    break;
                case 1:
                    msg = msgs[0];
                    break;
                case 2:
                    msg = msgs[0];
                    tag = msgs[1];
                    break;
                default:
                    msg = msgs[0];
                    tag = msgs[1];
                    waterMark = msgs[2];
                    break;
            }
        }
        try {
            // A null first element produces no record and null is returned, so nothing is written.
            if (msg != null) {
                //transfer into bytes
                pos = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(1024);
                if (pos == null) {
                    return null;
                }
                if (appendTime) {
                    pos.write(CommonUtils.getDateWithMillis(System.currentTimeMillis()).getBytes());
                    pos.write(LOG_ITEM_SEPARATOR);
                }
                if (StringUtil.isNotEmpty(traceId)) {
                    pos.write(traceId.getBytes());
                    pos.write(LOG_ITEM_SEPARATOR);
                }

                if (StringUtil.isNotEmpty(tag)) {
                    //the tag
                    pos.write(tag.getBytes());
                    pos.write(LOG_ITEM_SEPARATOR);
                }
                if (StringUtil.isNotEmpty(type)) {
                    //the type
                    pos.write(type.getBytes());
                    pos.write(LOG_ITEM_SEPARATOR);
                }

                //the log
                pos.write(msg.getBytes());
                if (StringUtil.isNotEmpty(waterMark)) {
                    pos.write(LOG_ITEM_SEPARATOR);
                    pos.write(waterMark.getBytes());
                }
                pos.write(LF_BYTES);
                // The buffer is taken before finally closes the stream; the caller owns it and
                // must close it, as doBuildAndWriteLog does.
                return pos.toByteBuffer();
            }
            return null;
        } catch (IOException e) {
            // Write failures are printed and the method falls through to return null, so the
            // record is dropped.
            e.printStackTrace();
        } finally {
            if (pos != null) {
                pos.close();
            }
        }
        return null;
    }

    /**
     * Copies the record into a pooled array and passes size with it, so only the record's bytes
     * reach the logger regardless of the array's length.
     */
    private void doBuildAndWriteLog(String traceId, String type, boolean appendTime, String... msgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"15340")) {
            ipChange.ipc$dispatch("15340",
                    new Object[]{this, traceId, type, new Boolean(appendTime), msgs});

            return;
        }
        try {
            PooledByteBuffer pbb = buildLog(traceId, type, appendTime, msgs);
            if (pbb == null) {
                return;
            }
            byte[] buf = null;
            try {
                int size = pbb.size();
                buf = ByteArrayPool.getBuf(size);
                pbb.read(0, buf, 0, size);
                try {
                    // mFileLogger is null when neither startTrace nor fillAll2OutputStream set it
                    // on this instance; the NullPointerException is caught by the outer Throwable
                    // handler.
                    mFileLogger.traceLog(buf, size);
                } catch (FileLogger.FLClosedException e) {
                    // try new
                    mFileLogger = getFileLogger(mCategory);
                    try {
                        mFileLogger.traceLog(buf, size);
                    } catch (FileLogger.FLClosedException e1) {
                        e1.printStackTrace();
                    }
                }

            } finally {
                // The array goes back to the pool and the pooled buffer is closed even when the
                // write failed.
                if (buf != null) {
                    ByteArrayPool.returnBuf(buf);
                }
                pbb.close();
            }
        } catch (Throwable t) {
            // Any other failure surfaces only outside release mode; in release the record is
            // silently dropped.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(t);
            }
        }
    }
}
