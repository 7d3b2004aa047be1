/*
 * Turns trace log calls into encrypted lines appended to a trace file. buildAndWriteLog records an
 * optional timestamp and queues the work on TraceThreadPool. On that thread, doBuildAndWriteLog
 * joins the parts into one line with buildLogStr, passes the plain line to FileLoggerMonitor, and
 * hands it to TraceEncryptTransfer for encryption. The encryption callback adds the timestamp and
 * calls writeLog, which copies the text into pooled memory and passes the bytes to the inherited
 * file logger. init registers a listener that drops trace id entries once nothing references them.
 */
package com.alibaba.doraemon.impl.trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.log.FileLogger;
import com.alibaba.doraemon.log.TraceThreadPool;
import com.alibaba.doraemon.trace.ITraceAdapter;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.calteno.open.foundation.utils.text.StringUtil;

import kotlin.jvm.functions.Function1;

/**
 * 日志交由这个类处理，仅用于加密
 */
public class TraceEncryptImpl extends TraceImpl {

    public static final String LOG_ITEM_SEPARATOR_STR = " ";
    public static final String LF_STR = "\n";

    /**
     * Marks "no timestamp": buildAndWriteLog passes it when enableTime is false, and the
     * encryption callback then leaves out the bracketed date prefix.
     */
    private static final long DEFAULT_TIME = -1;


    public TraceEncryptImpl(Trace mgr) {
        super(mgr);
    }

    /**
     * 将最终的日志字符串封装成PooledByteBuffer对象返回
     */
    private PooledByteBuffer buildLog(String logStr) {
        // Stays null if anything fails, and writeLog then writes nothing; the stream is closed
        // either way.
        PooledByteBuffer pooledBuffer = null;
        PooledByteBufferOutputStream pooledOutputStream = null;
        try {
            PoolFactory pps = PoolFactory.getInstance();
            PooledByteBufferFactory poolingFactory = pps.getPooledByteBufferFactory();
            pooledOutputStream = poolingFactory.newOutputStream(1024);
            pooledOutputStream.write(logStr.getBytes());
            pooledBuffer = pooledOutputStream.toByteBuffer();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (pooledOutputStream != null) {
                pooledOutputStream.close();
            }
        }
        return pooledBuffer;
    }

    /**
     * 将traceId,tag,level,logStr,throwable合成一条完整的日志字符串
     *
     * @param traceId
     * @param level
     * @param logStr  依次为 msg, tag, throwable
     */
    private String buildLogStr(String traceId, String level, String... logStr) {
        // Missing array entries leave their part empty, and entries after the third are ignored.
        String str = "", tag = "", title = "";
        if (logStr != null) {
            switch (logStr.length) {
                case 0:
                    break;

                case 1:
                    str = logStr[0];
                    break;

                case 2:
                    str = logStr[0];
                    tag = logStr[1];
                    break;

                default:
                    str = logStr[0];
                    tag = logStr[1];
                    title = logStr[2];
            }
        }

        // A null first entry makes the whole result null, and so does any exception while
        // building.
        String msg = null;
        if (str != null) {
            StringBuilder msgBuf = null;
            try {
                // Builders come from a shared pool and go back to it in the finally block, so
                // msgBuf must not be used after toString.
                msgBuf = StringBuilderPool.INSTANCE.obtain();

                if (StringUtil.isNotEmpty(traceId)) {
                    msgBuf.append(traceId);
                    msgBuf.append(LOG_ITEM_SEPARATOR_STR);
                }
                if (StringUtil.isNotEmpty(tag)) {
                    msgBuf.append(tag);
                    msgBuf.append(LOG_ITEM_SEPARATOR_STR);
                }
                if (StringUtil.isNotEmpty(level)) {
                    msgBuf.append(level);
                    msgBuf.append(LOG_ITEM_SEPARATOR_STR);
                }
                msgBuf.append(str);
                if (StringUtil.isNotEmpty(title)) {
                    msgBuf.append(LOG_ITEM_SEPARATOR_STR);
                    msgBuf.append(title);
                }
                msgBuf.append(LF_STR);

                msg = msgBuf.toString();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (msgBuf != null) {
                    StringBuilderPool.INSTANCE.cacheStringBuilder(msgBuf);
                }
            }
        }
        return msg;
    }

    /**
     * 加密并把加密后的日志写入文件
     *
     * @param traceId    跟踪ID
     * @param level      日志级别
     * @param time       写文件时间
     * @param logStr     长度为3，传进来的日志字符串数组顺序为"msg", "tag", "throwable"
     */
    private void doBuildAndWriteLog(String traceId, String level, long time, String... logStr) {
        // The plain text reaches the monitor before encryption, so the monitor sees the
        // unencrypted line.
        String log = buildLogStr(traceId, level, logStr);

        FileLoggerMonitor.Companion.getInstance().log(log);

        // The callback receives the encrypted text and finishes the write; the date prefix is
        // added outside encryption, so it stays readable in the file.
        TraceEncryptTransfer.Companion.getInstance().encrypt(log, new Function1<String, Void>() {
            @Override
            public Void invoke(String logStr) {
                StringBuilder logItemBuf = null;
                String finalLog = null;
                try {
                    logItemBuf = StringBuilderPool.INSTANCE.obtain();
                    // With a time the result is "[date with millis]" followed by the encrypted
                    // text and a newline; with DEFAULT_TIME it is only the text and the newline.
                    if (time != DEFAULT_TIME) {
                        logItemBuf.append("[")
                                .append(CommonUtils.getDateWithMillis(time))
                                .append("]");
                    }
                    logItemBuf.append(logStr)
                            .append('\n');

                    finalLog = logItemBuf.toString();

                } finally {
                    if (logItemBuf != null) {
                        StringBuilderPool.INSTANCE.cacheStringBuilder(logItemBuf);
                    }
                }

                writeLog(finalLog);

                return null;
            }
        });
    }

    /**
     * Reference count changes fire this listener. When both the normal count and the transfer
     * count are zero, the id leaves TraceId's shared map, so a later getTraceIdRef for that id
     * builds a fresh reference.
     */
    public static void init() {
        TraceIdReference.addListener(new TraceIdReference.TraceIdRefListener() {
            @Override
            public void onTraceIdRefChanged(TraceIdReference ref) {
                if (ref.getTransferRefCount() == 0
                    && ref.getRefCount() == 0) {
                    String traceId = ref.getTraceId();
                    TraceId.sTraceIdRefs.remove(traceId);
                }
            }
        });
    }

    /**
     * 把最终的日志写入到文件
     */
    private void writeLog(String logStr) {

        PooledByteBuffer pooledBuffer = null;
        byte[] bytes = null;
        try {
            pooledBuffer = buildLog(logStr);

            if (pooledBuffer != null) {
                int len = pooledBuffer.size();

                bytes = ByteArrayPool.getBuf(len);

                // Only the first len bytes are copied and passed on, so the pooled array may be
                // longer than the data.
                pooledBuffer.read(0, bytes, 0, len);

                try {
                    mFileLogger.traceLog(bytes, len);
                } catch (FileLogger.FLClosedException fc) {
                    // A closed logger is replaced once by a new one for the same category and the
                    // write is retried; if that one is closed too, the error is only printed.
                    mFileLogger = getFileLogger(mCategory);

                    try {
                        mFileLogger.traceLog(bytes, len);
                    } catch (FileLogger.FLClosedException fle) {
                        fle.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            // Outside release mode a failure surfaces as a RuntimeException on the logging thread;
            // in release mode it is dropped.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(t);
            }
        } finally {
            // The byte array and the pooled buffer go back to their pools whether or not the write
            // succeeded.
            if (bytes != null) {
                ByteArrayPool.returnBuf(bytes);
            }

            if (pooledBuffer != null) {
                pooledBuffer.close();
            }
        }
    }

    /**
     * 加密并把加密后的日志写入文件
     *
     * @param traceId    传入的traceId
     * @param logLevel   日志等级
     * @param enableTime 加密的时候是否加时间戳
     */
    @Override
    public void buildAndWriteLog(final String traceId, final String logLevel, boolean enableTime,
                                 final String... str) {
        // A null argument array logs nothing, but an empty array still produces a line with an
        // empty message.
        if (str == null) {
            return;
        }

        // The time is taken on the caller's thread, so it shows when the log was requested, not
        // when the queued task runs.
        final long time = enableTime ? System.currentTimeMillis() : DEFAULT_TIME;

        TraceThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                doBuildAndWriteLog(traceId, logLevel, time, str);
            }
        });
    }

    @Override
    public IFileLogger getFileLogger(String category) {
        // Adding the public key version gives each key version its own category; for example,
        // category "main" with version "2" becomes "main/2".
        category = category + "/" + TraceEncryptTransfer.Companion.getInstance().getMPublicKeyVer();
        // Once a logger exists, its replacement uses the same wrapper class; only the first logger
        // is chosen by ENABLE_FIX_FD_LEAK, where a null flag counts as false.
        if (mFileLogger != null) {
            if (mFileLogger.getClass() == FileLoggerWrapper.class) {
                return FileLoggerWrapper.getFileLogger(Doraemon.getContext(), "trace",
                        category);
            } else {
                return FileLoggerWrapperNew.getFileLogger(Doraemon.getContext(), "trace",
                        category);
            }
        }
        if (ENABLE_FIX_FD_LEAK != null && ENABLE_FIX_FD_LEAK) {
            return FileLoggerWrapperNew.getFileLogger(Doraemon.getContext(), "trace",
                    category);
        } else {
            return FileLoggerWrapper.getFileLogger(Doraemon.getContext(), "trace",
                    category);
        }
    }

    @Override
    public void setAdapter(ITraceAdapter t) {

    }
}
