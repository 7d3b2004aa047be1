/*
 * Buffers the segments of a large download into size-bounded queues and writes them into the image
 * cache on a shared background thread, then reads the finished entry back and hands it to the data
 * callback. processSegment is called for each arriving segment. The first call picks the queue
 * size from available memory, and once the current queue holds at least that many bytes it is
 * posted as a PROCESS_QUEUE message and a fresh queue is started. finishSegment adds the final
 * segment and posts the queue as FINISH. On the handler thread, processQueue joins each queue's
 * bytes in a reused pooled output stream and writes them to the cache at the first segment's
 * offset; after FINISH, handleMessage reads the entry under mUrl and delivers it, while mInvalid,
 * set on any failure, makes later calls stop.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.core.util.Pools;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.data.DataFetcher;
import com.selrovel.protocol.file.download.FileSegment;

import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * @Describe huge 文件处理
 */

public class HugeGlideDownloadHandler extends GlideDownloadHandler implements Handler.Callback {
    /**
     * When this holds a replacement that supports the given method id, each method forwards its
     * arguments to it and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * 管理值， 默认是64kb
     */
    static final int ADMIN_SIZE = 65536;
    /**
     * 消息类型
     */
    private static final int PROCESS_QUEUE = 1;
    private static final int FINISH = 2;
    private static final int SIZE_1M = 1024 * 1024;

    private static final int SIZE_1K = 1024;

    /**
     * 缓存队列池 10个
     */
    private static final Pools.SynchronizedPool<ArrayDeque> QUEUE_POOL = new Pools.SynchronizedPool<>(10);

    private final String mUrl;

    /**
     * 当前缓存队列
     */
    private ArrayDeque<FileSegment> mCurrentQueue;

    /**
     * 一个 队列的大小, 动态考量
     */
    private int mSize;

    /**
     * 当前缓存队列的总大小
     */
    private int mCurrentSize;

    private Handler mHandler;

    /**
     * Volatile because processQueue sets it on the handler thread while processSegment and
     * finishSegment may read it on another thread.
     */
    private volatile boolean mInvalid;

    HugeGlideDownloadHandler(LwpUrl url, DataFetcher.DataCallback<? super InputStream> dataCallback) {
        super(dataCallback);
        // Cache key under which every chunk is written and from which the finished entry is read
        // back.
        mUrl = url.getCacheKey();
    }

    /**
     * Owns one process-wide HandlerThread whose looper runs handleMessage for every instance, so
     * queues from all huge downloads are processed one message at a time.
     */
    public static class HugeFileDownloadThread {
        private static transient IpChange $ipChange;

        private final static String TAG = "HugeFileDownloadThread";
        private static HandlerThread sHandlerThread;

        private HugeFileDownloadThread() {
        }

        private static HandlerThread getHandleThread() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "30699")) {
                return (HandlerThread) change.ipc$dispatch("30699", new Object[0]);
            }
            // The class lock ensures that concurrent first callers create and start only one
            // thread.
            synchronized (HugeFileDownloadThread.class) {
                if (sHandlerThread == null) {
                    sHandlerThread = new HandlerThread(TAG);
                    sHandlerThread.start();
                }
                return sHandlerThread;
            }
        }

    }

    private ArrayDeque<FileSegment> acquireQueue() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30747")) {
            return (ArrayDeque) change.ipc$dispatch("30747", new Object[]{this});
        }
        // An empty pool yields null, in which case a new unpooled queue is made; it joins the pool
        // when processQueue releases it.
        ArrayDeque queue = QUEUE_POOL.acquire();
        if (queue == null) {
            return new ArrayDeque<>();
        }
        queue.clear();
        return queue;
    }

    /**
     * 外部处理了 文件分段异常
     *
     * @param segment
     * @return 是否继续heandle
     */
    @Override
    public boolean finishSegment(FileSegment segment) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30782")) {
            return ((Boolean) change.ipc$dispatch("30782", new Object[]{this, segment})).booleanValue();
        }
        // Returns false without queuing anything so the caller stops handing over segments.
        if (mInvalid) {
            return false;
        }
        // The last segment joins whatever is left in the current queue, even if that pushes it
        // past mSize, so the tail is written in the same FINISH pass.
        add2Queue(segment);
        //最后一片处理， 缓存写入
        writeLastSegmentAsync(mCurrentQueue);
        return true;
    }

    private void add2Queue(FileSegment segment) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30765")) {
            change.ipc$dispatch("30765", new Object[]{this, segment});
            return;
        }
        // Segments with null data are dropped, so they neither count toward mCurrentSize nor reach
        // processQueue.
        byte[] data = segment.getData();
        if (data != null) {
            mCurrentQueue.add(segment);
            mCurrentSize += data.length;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30813")) {
            return ((Boolean) change.ipc$dispatch("30813", new Object[]{this, msg})).booleanValue();
        }
        // The queue is written before the state check so that a failure during this write is
        // caught below; PROCESS_QUEUE messages always end with false after writing.
        processQueue((ArrayDeque) msg.obj, msg.what == FINISH);
        // After a failed write the error has already gone to the callback, so no data is
        // delivered.
        if (mInvalid) {
            return false;
        }
        //最后的分段，开始回调
        if (msg.what == FINISH) {
            try {
                // Every chunk for mUrl has been handed to the cache by this point, so the entry
                // read under that key is what the callback receives.
                Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");
                if (cache == null) {
                    onError(new RuntimeException("cache = null"));
                    return false;
                }
                CacheEntity cacheEntity = cache.read(mUrl);
                if (cacheEntity == null) {
                    onError(new RuntimeException("cacheEntity = null"));
                    return false;
                }
                mDataCallback.onDataReady(cacheEntity.getCacheData());
                return true;
            } catch (Exception e) {
                onError(e);
                return false;
            }
        }
        return false;
    }


    /**
     * Chooses the per-queue byte budget from available system memory in steps; for example, 60 MB
     * available exceeds 50 MB but not 100 MB and gives 512 KB, while 8 MB fails every test and
     * keeps 64 KB.
     */
    private static long getSuggestMaxSize(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30795")) {
            return ((Long) change.ipc$dispatch("30795", new Object[]{context})).longValue();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long suggestSize = ADMIN_SIZE;
        if (activityManager == null) {
            return suggestSize;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long availMem = info.availMem;
        if (availMem > SIZE_1M * 100L) {
            suggestSize = SIZE_1M;
        } else if (availMem > SIZE_1M * 50L) {
            suggestSize = SIZE_1M / 2;
        } else if (availMem > SIZE_1M * 25L) {
            suggestSize = SIZE_1M / 4;
        } else if (availMem > SIZE_1M * 10L) {
            suggestSize = SIZE_1M / 8;
        }
        return suggestSize;
    }

    private void initHandler() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30833")) {
            change.ipc$dispatch("30833", new Object[]{this});
            return;
        }
        // Binds this instance as the callback on the shared thread's looper, so every message it
        // sends is handled there.
        mHandler = new Handler(HugeFileDownloadThread.getHandleThread().getLooper(), this);
    }

    /**
     * 把队列中的分段合并后写入缓存
     *
     * @param queue
     */
    private void processQueue(ArrayDeque<FileSegment> queue, boolean isLast) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30866")) {
            change.ipc$dispatch("30866", new Object[]{this, queue, Boolean.valueOf(isLast)});
            return;
        }
        PooledByteBufferInputStream inputStream = null;
        // On an empty queue an error is reported and the handler is marked invalid, and the queue
        // is not returned to the pool.
        if (queue.isEmpty()) {
            mInvalid = true;
            onError(new RuntimeException("processQueue queue is empty"));
        } else {
            // Offset of the first queued segment; the joined bytes are written to the cache
            // starting here.
            long start = queue.getFirst().getStart();
            try {
                // The stream is created once with mSize capacity and reused across queues.
                if (mPBOutputStream == null) {
                    mPBOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(mSize);
                }
                for (FileSegment segment : queue) {
                    byte[] data = segment.getData();
                    if (data == null) continue;
                    mPBOutputStream.write(data);
                }
                inputStream = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());
                saveData(inputStream, start, isLast);
            } catch (Exception e) {
                mInvalid = true;
                onError(e);
            } finally {
                if (inputStream != null) {
                    inputStream.closeByteBuffer();
                }
                // This block runs on success and failure alike, so even a failed write resets or
                // closes the stream and returns the queue to the pool.
                if (mPBOutputStream != null) {
                    if (!isLast) {
                        mPBOutputStream.reset(mSize);
                    } else {
                        mPBOutputStream.close();
                    }
                }
                QUEUE_POOL.release(queue);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30849")) {
            change.ipc$dispatch("30849", new Object[]{this, e});
            return;
        }
        mDataCallback.onLoadFailed(e);
    }

    private void saveData(InputStream inputStream, long start, boolean isFinished) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30952")) {
            change.ipc$dispatch("30952", new Object[]{this, inputStream, Long.valueOf(start), Boolean.valueOf(isFinished)});
            return;
        }
        Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        // Nothing signals an error here; a missing cache is reported only by the FINISH branch of
        // handleMessage.
        if (cache == null) return;
        cache.wirteHuge(mUrl, start, inputStream, isFinished, null);
    }

    private void sendMessage(ArrayDeque<FileSegment> segments, int what) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30989")) {
            change.ipc$dispatch("30989", new Object[]{this, segments, Integer.valueOf(what)});
            return;
        }
        // The handler is made on the first send, which is either the first full queue or the final
        // one.
        if (mHandler == null) {
            initHandler();
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = segments;
        // Messages to one handler are handled in send order, so the FINISH queue is written after
        // every earlier PROCESS_QUEUE queue of this download.
        mHandler.sendMessage(msg);
    }


    private void write2CacheAsync(ArrayDeque<FileSegment> queue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31033")) {
            change.ipc$dispatch("31033", new Object[]{this, queue});
            return;
        }
        sendMessage(queue, PROCESS_QUEUE);
    }

    private void writeLastSegmentAsync(ArrayDeque<FileSegment> queue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31041")) {
            change.ipc$dispatch("31041", new Object[]{this, queue});
            return;
        }
        sendMessage(queue, FINISH);
    }

    /**
     * 经过处理判断是否有效数据， 开启缓冲区
     *
     * @param segment
     * @return
     */
    @Override
    public boolean processSegment(FileSegment segment) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30896")) {
            return ((Boolean) change.ipc$dispatch("30896", new Object[]{this, segment})).booleanValue();
        }
        if (mInvalid) {
            return false;
        }
        // A rejected segment marks the handler invalid and reports the error once; later segments
        // return false at the check above.
        if (isSegmentInValid(segment)) {
            mInvalid = true;
            onError(new RuntimeException("invalid segment"));
            return false;
        }

        // First segment: size the budget from available memory and take a queue from the pool.
        if (mCurrentQueue == null) {
            mSize = (int) getSuggestMaxSize(Doraemon.getContext());
            mCurrentQueue = acquireQueue();
        }

        // The budget is checked before adding, so a queue is flushed only when the next segment
        // arrives; with a 512 KB budget and 200 KB segments, the first three go in (0, 200 KB, 400
        // KB counted before each add) and the fourth, seeing 600 KB, flushes those three and
        // starts a new queue.
        if (mCurrentSize < mSize) {
            add2Queue(segment);
        } else {
            write2CacheAsync(mCurrentQueue);
            mCurrentQueue = acquireQueue();
            // 当前队列已满，分段放入新的队列中。
            mCurrentSize = 0;
            add2Queue(segment);
        }
        // Records the offset just past this segment; for example, a segment ending at byte 65535
        // sets 65536.
        this.mStart = segment.getEnd() + 1;
        return true;
    }
}
