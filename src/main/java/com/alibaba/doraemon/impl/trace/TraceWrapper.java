/*
 * Decorates a trace implementation, chosen once in the constructor as either the encrypting one or
 * the plain one, and forwards most calls to it unchanged. A single static adapter, shared by every
 * wrapper, can rename the module inside a category in startTrace and rewrite log lines in
 * buildAndWriteLog. startTrace records the primary and secondary tags and the module, which
 * buildAndWriteLog later passes to the adapter, so it should run first. Both fill methods write
 * one line of adapter-supplied common parameters to the stream before the base content, at most
 * once per wrapper.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.doraemon.log.TraceThreadPool;
import com.alibaba.doraemon.trace.ITraceAdapter;
import com.alibaba.doraemon.trace.Trace;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;

public class TraceWrapper implements Trace {

    /**
     * Static, so setAdapter on any wrapper changes the adapter for all of them.
     */
    private static ITraceAdapter sAdapter;
    private Trace mBase;
    private String mTagPrimary;
    private String mTagSecondary;
    private String mModule;
    /**
     * Set before the parameters are generated, so later fill calls skip them even when the adapter
     * returned an empty string.
     */
    private boolean mHasWriteCommonParams;
    private boolean mEnableTraceEncrypt;

    TraceWrapper(boolean useTraceEncrypt) {
        mEnableTraceEncrypt = useTraceEncrypt;
        if (mEnableTraceEncrypt) {
            mBase = new TraceEncryptImpl(this);
        } else {
            mBase = new TraceImpl(this);
        }
        // Registers the chosen base trace with the file logger monitor as soon as the wrapper is
        // built.
        FileLoggerMonitor.Companion.getInstance().initLoggerMonitor(mBase);
    }

    /**
     * Produces "category" + separator + "tag", for example "log" and "main" give "log/main" when
     * the separator is "/". The builder goes back to the pool after toString, so it must not be
     * used after that.
     */
    private String buildNewCategory(@NonNull String category, @NonNull String tag) {
        StringBuilder builder = StringBuilderPool.INSTANCE.obtain();
        builder.append(category);
        builder.append(File.separator);
        builder.append(tag);
        String newCategory = builder.toString();
        StringBuilderPool.INSTANCE.cacheStringBuilder(builder);
        return newCategory;
    }

    private void doWriteCommonParams(@NonNull String commonParams, OutputStream os) {
        // Removes embedded newlines so the parameters fill exactly one line, ended by a single
        // "\n". getBytes uses the platform default charset.
        String newStr = commonParams.replace("\n", "");
        newStr = newStr + "\n";
        byte[] commonParamsBytes = newStr.getBytes();
        try {
            os.write(commonParamsBytes, 0, commonParamsBytes.length);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            AssertUtil.fail(e);
        }
    }

    /**
     * Runs the static init of the implementation that matches the flag.
     */
    static void init(boolean useTraceEncrypt) {
        if (useTraceEncrypt) {
            TraceEncryptImpl.init();
        } else {
            TraceImpl.init();
        }
    }

    private void writeCommonParams(@NonNull OutputStream os) {
        // Reads the static adapter once into a local, so the null check and the later calls use
        // the same adapter even if setAdapter runs at the same moment.
        ITraceAdapter adapter = sAdapter;
        if (adapter != null && !mHasWriteCommonParams) {
            mHasWriteCommonParams = true;
            final String commonParams = adapter.generateCommonParams();
            if (StringUtil.isNotEmpty(commonParams)) {
                // With encryption on, the text is written from the encryptor's callback, in the
                // form it hands back.
                if (mEnableTraceEncrypt) {
                    TraceEncryptTransfer.Companion.getInstance().encrypt(commonParams, new Function1<String, Void>() {
                        @Override
                        public Void invoke(String s) {
                            doWriteCommonParams(s, os);
                            return null;
                        }
                    });
                } else {
                    doWriteCommonParams(commonParams, os);
                }
            }
        }
    }

    @Override
    public void bridge(String bridgePoint, String msg) {
        mBase.bridge(bridgePoint, msg);
    }

    @Override
    public void bridgeFrom(String bridgeSource) {
        mBase.bridgeFrom(bridgeSource);
    }

    @Override
    public void bridgeTo(String bridgeTarget) {
        mBase.bridgeTo(bridgeTarget);
    }

    @Override
    public void buildAndWriteLog(String tag, String level, boolean sync, String... msgs) {
        // A null or empty message array writes nothing and never reaches the adapter.
        if (msgs == null || msgs.length <= 0) {
            return;
        }

        // The time is taken here, on the calling thread, so the adapter sees when the log was
        // requested, not when the pool thread ran it.
        final long curTime = TimeUtil.preferredServerTimeInMills();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String newMsg = null;
                if (sAdapter != null) {
                    newMsg = sAdapter.adaptTraceMsg(curTime, mModule, mTagPrimary, mTagSecondary, level, msgs);
                }
                if (StringUtil.isNotEmpty(newMsg)) {
                    // The base receives null tag and level and sync false, so level is used only
                    // by the adapter, and this method's own sync argument is not passed on.
                    mBase.buildAndWriteLog(null, null, false, newMsg);
                } else {
                    mBase.buildAndWriteLog(null, null, false, msgs);
                }
            }
        };

        // 主线程调用时切到子线程执行
        if (ThreadManager.isMainThread()) {
            TraceThreadPool.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void endTrace() {
        mBase.endTrace();
    }

    @Override
    public void error(String... msgs) {
        mBase.error(msgs);
    }

    @Override
    public void error(boolean sync, String... msgs) {
        mBase.error(sync, msgs);
    }

    @Override
    public void fill2OutputStream(OutputStream os, String filePath, int trimLocation, Date startDate, Date endDate) {
        writeCommonParams(os);
        mBase.fill2OutputStream(os, filePath, trimLocation, startDate, endDate);
    }

    @Override
    public void fillAll2OutputStream(String path, OutputStream os, int trimLocation, Date startDate, Date endDate) {
        writeCommonParams(os);
        mBase.fillAll2OutputStream(path, os, trimLocation, startDate, endDate);
    }

    @Override
    public void info(String... msgs) {
        mBase.info(msgs);
    }

    @Override
    public Message obtainMessage(Runnable runnable) {
        return mBase.obtainMessage(runnable);
    }

    @Override
    public void setAdapter(ITraceAdapter adapter) {
        sAdapter = adapter;
    }

    @Override
    public void startTrace(String tag, String category, String... msgs) {
        String newCategory = null;
        String[] split = null;
        if (StringUtil.isNotEmpty(category)) {
            // Example: "log/home" splits into ["log", "home"], so the primary tag becomes "home".
            // Any other number of parts leaves the primary tag at its earlier value, which may be
            // null.
            split = category.split(File.separator);
            if (split.length == 2 && StringUtil.isNotEmpty(split[1])) {
                mTagPrimary = split[1];
            }
        }

        ITraceAdapter adapter = sAdapter;
        if (adapter != null && mTagPrimary != null) {
            mModule = adapter.adaptModule(mTagPrimary);
            // If the adapter maps "home" to "main", the category sent to the base becomes
            // "log/main". A module that is empty or equal to the primary tag keeps the original
            // category.
            if (StringUtil.isNotEmpty(mModule) && !StringUtil.equals(mModule, mTagPrimary) && split != null
                    && split.length == 2) {
                newCategory = buildNewCategory(split[0], mModule);
            }
        }

        // The caller's tag becomes the secondary tag passed to the adapter in buildAndWriteLog.
        mTagSecondary = tag;
        mBase.startTrace(tag, newCategory == null ? category : newCategory, msgs);
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> callable) {
        return mBase.wrapCallable(callable);
    }

    @Override
    public Runnable wrapRunnable(Runnable runnable) {
        return mBase.wrapRunnable(runnable);
    }
}
