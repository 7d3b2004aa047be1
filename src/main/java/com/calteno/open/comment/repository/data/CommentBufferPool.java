/*
 * Buffers pushed comment entities in a FIFO queue and hands them to a callback in batches, driven
 * by a repeating timer on the main thread. addComment and addComments count entities in
 * bufferCount, restart the timer if it had stopped, and trim the oldest entries once the count
 * passes maxBufferSize. Each tick drains either the whole queue or a random-sized slice from its
 * head, depending on the configured mode, then stops the timer once the queue is empty. A callback
 * must be set before any batch is delivered; ticks without one leave the entries queued.
 */
package com.calteno.open.comment.repository.data;

import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.utils.TrackerUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p> Buffer Pool </p>
 */
public class CommentBufferPool {
    // 待处理的消息队列
    private LinkedBlockingQueue<CommentEntity> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Active interval subscription; it is null or disposed while the pool is idle, and
     * restartTimerIfNeeded creates a new one.
     */
    private Disposable flushTimer;
    /**
     * Mirrors the queue size: each successful offer increments it and each successful poll
     * decrements it, and the size checks read this counter rather than the queue.
     */
    private AtomicInteger bufferCount = new AtomicInteger(0); // 当前缓冲区数量

    // 配置参数.
    private int maxBufferSize;      // 最大数量
    private int flushInterval;      // 间隔
    private int bufferFetchSeedDelta;   // 拉取 delta
    private int bufferFetchSeed;    // 拉取种子
    private double cleanupRatio;    // 清理比例
    /**
     * Set in the constructor to true only when the config's comment buffer value is 1, which makes
     * each tick call flushBatchRandom instead of flushBatch.
     */
    private boolean useRandomFlush = true; // 是否在 buffer 内取消息.

    // 回调接口，用于将缓冲的数据回传
    private BufferDataCallback bufferDataCallback;

    public interface BufferDataCallback {
        void onBatchDataReady(List<CommentEntity> commentEntities);
    }

    /**
     * A null config falls back to the defaults; the timer starts at once, so a pool that never
     * receives entries disposes it on its first tick.
     */
    public CommentBufferPool(CommentConfig.BufferConfig config) {
        if (config == null) {
            config = CommentConfig.BufferConfig.getDefault();
        }

        maxBufferSize = config.getMaxBufferSize();
        flushInterval = config.getFlushInterval();
        bufferFetchSeedDelta = config.getBufferFetchSeedDelta();
        bufferFetchSeed = config.getBufferFetchSeed();
        cleanupRatio = config.getCleanupRatio();
        useRandomFlush = config.getCommentBuffer() == 1;

        TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                .setMsg("init BufferPool: mMaxBufferSize=" + maxBufferSize +
                        "  mFlushInterval:" + flushInterval + "  mBufferFetchSeedDelta:" + bufferFetchSeedDelta +
                        "  mBufferFetchSeed:" + bufferFetchSeed + "  mCleanupRatio:" + cleanupRatio +
                        "  mUseRandomFlush:" + useRandomFlush)
                .build());

        startFlushTimer();
    }

    /**
     * Stops the timer only when nothing is waiting, so an idle pool holds no subscription until
     * addComment restarts it.
     */
    private void disposeTimerIfEmpty() {
        if (pendingQueue.isEmpty()) {
            if (flushTimer != null && !flushTimer.isDisposed()) {
                flushTimer.dispose();
                flushTimer = null;
            }
        }
    }

    /**
     * <p> 清理消息 </p>
     */
    private void cleanupBuffer() {
        // With maxBufferSize 100 and cleanupRatio 0.3, 30 entries are removed from the head, which
        // holds the oldest entries because the queue is FIFO.
        int removeCount = (int) (maxBufferSize * cleanupRatio); // 计算要移除的消息数量
        int removedCount = 0;

        // 移除消息，直到达到预期大小或队列为空
        while (removedCount < removeCount && bufferCount.get() > 0) {
            if (pendingQueue.poll() != null) {
                bufferCount.decrementAndGet(); // 更新原子变量
                removedCount++;
            }
        }

        TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                .setMsg("Finished cleaning up " + removedCount + " messages. Remaining buffer size: " + bufferCount.get())
                .build());
        disposeTimerIfEmpty();
    }

    private void flushBatch() {
        // With a null callback the entries stay queued, and because the queue is not empty the
        // timer keeps ticking until a callback is set.
        if (bufferCount.get() == 0 || bufferDataCallback == null) {
            TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                    .setMsg("Skipping flushBatch - buffer is empty or callback is null. Buffer size: " + bufferCount.get())
                    .build());
            disposeTimerIfEmpty();
            return;
        }

        List<CommentEntity> commentEntities = new ArrayList<>();
        CommentEntity entity;

        // Drains every queued entry in arrival order into a single list, so the callback gets one
        // call per tick.
        while ((entity = pendingQueue.poll()) != null) {
            bufferCount.decrementAndGet();
            commentEntities.add(entity);
        }

        TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                .setMsg("Flushing batch of " + commentEntities.size() + " comments")
                .build());

        if (!commentEntities.isEmpty() && bufferDataCallback != null) {
            bufferDataCallback.onBatchDataReady(commentEntities);
        }

        disposeTimerIfEmpty();
    }

    /**
     * <p> 随机选出一波消息刷入 CommentQueue </p>
     */
    private void flushBatchRandom() {
        if (bufferCount.get() == 0 || bufferDataCallback == null) {
            TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                    .setMsg("Skipping flushBatchRandom - buffer is empty or callback is null. Buffer size: " + bufferCount.get())
                    .build());
            disposeTimerIfEmpty();
            return;
        }

        Random random = new Random();
        // The batch size is bufferFetchSeedDelta plus a random value from 0 to bufferFetchSeed -
        // 1, capped by the current count: with delta 5 and seed 10 it ranges from 5 to 14, and
        // with 8 buffered it is at most 8. bufferFetchSeed must be positive, because
        // Random.nextInt throws for a bound of zero or less.
        int necessary = bufferFetchSeedDelta + random.nextInt(bufferFetchSeed); // 每次生成的范围
        necessary = Math.min(necessary, bufferCount.get());

        List<CommentEntity> commentEntities = new ArrayList<>();
        CommentEntity entity;

        // Polls from the head, so only the batch size is random; entries still leave in arrival
        // order.
        for (int i = 0; i < necessary; i++) {
            entity = pendingQueue.poll(); // 取出队列的第一个元素
            if (entity != null) {
                bufferCount.decrementAndGet();
                commentEntities.add(entity);
            } else {
                break; // 如果队列为空，则跳出循环
            }
        }

        if (!commentEntities.isEmpty() && bufferDataCallback != null) {
            bufferDataCallback.onBatchDataReady(commentEntities);
            TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                    .setMsg("Successfully flushed random batch of " + commentEntities.size() + " comments")
                    .build());
        }

        disposeTimerIfEmpty();
    }

    /**
     * <p> 定时器刷入队列 </p>
     */
    private void startFlushTimer() {
        // Observable.interval emits after one flushInterval in milliseconds and then at that
        // period; observeOn runs every flush on the Android main thread.
        flushTimer = Observable.interval(flushInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程执行刷新操作
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (useRandomFlush) {
                            flushBatchRandom();
                        } else {
                            flushBatch();
                        }

                        disposeTimerIfEmpty();
                    }
                });
    }

    /**
     * 重启定时器，如果需要
     */
    private void restartTimerIfNeeded() {
        // Starts a timer only when none is running and entries are waiting, so repeated adds don't
        // stack subscriptions.
        if ((flushTimer == null || flushTimer.isDisposed()) && !pendingQueue.isEmpty()) {
            startFlushTimer();
        }
    }

    /**
     * <p> 添加消息 </p>
     *
     * @param entity 消息体
     */
    public void addComment(CommentEntity entity) {
        // Entities with a null id are dropped without being counted.
        if (entity == null || entity.id == null) {
            return;
        }

        if (pendingQueue.offer(entity)) {
            bufferCount.incrementAndGet();
        }

        // The timer may have stopped on an earlier empty tick; restarting it here makes sure this
        // entity is flushed.
        restartTimerIfNeeded();

        // Cleanup removes a fixed share rather than just the overflow: with max 100 and ratio 0.3,
        // the 101st add drops 30 entries and leaves 71.
        if (bufferCount.get() > maxBufferSize) {
            cleanupBuffer();
        }
    }

    /**
     * 批量添加数据
     *
     * @param comments 消息体列表
     */
    public void addComments(List<CommentEntity> comments) {
        if (comments == null) {
            TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                    .setMsg("Attempted to add null comments list")
                    .build());
            return;
        }

        // Each entity goes through addComment, so the null-id filter, the timer restart and the
        // overflow cleanup apply to each one.
        for (CommentEntity entity : comments) {
            addComment(entity);
        }

        TrackerUtil.commentInfo("CommentBufferPool", TOCTrackerMsgBean.builder()
                .setMsg("Finished adding batch of comments, total buffer size: " + bufferCount.get())
                .build());
    }

    /**
     * 清空消息池
     */
    public void clear() {
        // Emptying the queue first lets disposeTimerIfEmpty stop the timer; a later add restarts
        // it.
        pendingQueue.clear();
        bufferCount.set(0);
        disposeTimerIfEmpty();
    }

    /**
     * 设置数据缓冲回调
     *
     * @param callback 回调
     */
    public void setBufferDataCallback(BufferDataCallback callback) {
        this.bufferDataCallback = callback;
    }

    /**
     * 在不需要缓冲池时停止定时任务
     */
    public void shutdown() {
        // Queued entries are kept, and because a disposed timer counts as stopped, a later
        // addComment starts a new one.
        if (flushTimer != null && !flushTimer.isDisposed()) {
            flushTimer.dispose();
        }
    }

}
