/*
 * Holds the comment list shown by a comment wall, merges fetched and pushed batches into it under
 * a capacity limit, and reports each result through the data callback. put sends a response
 * straight to applyResponse, or, for buffered new pushes, into a CommentBufferPool whose batches
 * return through onBatchDataReady. applyResponse deduplicates entries, appends new comments at the
 * tail or prepends history at the head, and when the list is full asks the adapter whether
 * removeSize entries may be evicted from the opposite end. setConfig and setAdapter must run
 * before responses arrive, because capacity, removeSize, the pool and the scroll checks come from
 * them.
 */
package com.calteno.open.comment.repository.data;

import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.comment.utils.TrackerUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentQueue implements IQueue {
    public static final String COMMENT_QUEUE_TAG = "CommentQueue";
    // 实际的消息队列集合
    private List<CommentEntity> queue = new CopyOnWriteArrayList<>();
    /**
     * Scratch set for applyResponse's deduplication, emptied after each call; it relies on
     * CommentEntity equality.
     */
    private Set<CommentEntity> dedupSet = new HashSet<>();
    private IDataFetchProtocol.IDataCallback dataCallback;
    private ICommentWallAdapter adapter;
    /**
     * Last buffered response from put; the pool callback reuses it as the model for each pushed
     * batch.
     */
    private CommentRespModel respModel;
    private int capacity;
    private int removeSize;

    // 消息处理的缓冲池
    private CommentBufferPool bufferPool;

    // 控制消息直接插入房间或使用缓冲池的变量
    private int commentBuffer;

    private void initBufferPool(CommentConfig.BufferConfig config) {
        bufferPool = new CommentBufferPool(config);
        bufferPool.setBufferDataCallback(new CommentBufferPool.BufferDataCallback() {
            @Override
            public void onBatchDataReady(List<CommentEntity> commentEntities) {
                // Locks the same monitor as the synchronized put and applyResponse, so a
                // main-thread flush can't interleave with a direct put.
                synchronized (CommentQueue.this) {
                    if (respModel == null) {
                        respModel = new CommentRespModel();
                    }
                    // The stored model keeps its requestType, normally New from put's buffered
                    // branch; the list, trigger and queueBroken are overwritten for each batch.
                    respModel.mListComment = commentEntities;
                    respModel.requestTrigger = RequestTrigger.Push;
                    respModel.queueBroken = false;
                    applyResponse(respModel);
                }
            }
        });
    }

    /**
     * 更新数据到 queue
     *
     * @param fetchModel 拉取到的消息体结构体
     */
    private synchronized void applyResponse(CommentRespModel fetchModel) {
        List<CommentEntity> responseList = new ArrayList<>();

        // Seeding the set with the current queue drops incoming entries that are already listed,
        // as well as repeats within the response itself.
        dedupSet.addAll(queue);
        for (CommentEntity entity : fetchModel.mListComment) {
            if (!dedupSet.contains(entity)) {
                dedupSet.add(entity);
                responseList.add(entity);
            }
        }
        dedupSet.clear();

        final int respSize = responseList.size();
        final int queueSize = queue.size();
        // Negative if the queue already exceeds capacity; the branches below then skip filling,
        // and addCount is zero wherever no eviction happens.
        final int space = capacity - queueSize;

        String log = String.format("respModel.requestType :%s, respSize: %d, queueSize: %d,space :%d",
                fetchModel.requestType.name(), respSize, queueSize, space);
        TrackerUtil.commentInfo(COMMENT_QUEUE_TAG, TOCTrackerMsgBean.builder()
                .setMsg(log)
                .build());

        switch (fetchModel.requestType) {
            case New:
                // An empty new batch returns without notifying, unlike History, which still
                // notifies when space is not negative.
                if (respSize == 0) return;
                if (space >= respSize) { // 队列空间完全足够
                    queue.addAll(responseList);
                    fetchModel.addCount = respSize;
                } else { // 队列空间不足，需要处理
                    // With capacity 200, 190 queued and 25 new entries, space is 10: the first 10
                    // are appended and the other 15 wait for eviction.
                    if (space > 0) {
                        queue.addAll(responseList.subList(0, space)); // 先填充剩余空间
                        responseList = responseList.subList(space, responseList.size()); // 提取剩余部分
                    }

                    // 判断是否可以清理和插入
                    if ((adapter.isIdle() || adapter.isSlowScroll() || adapter.getScrollDirection() == 2)
                            && adapter.isInBehind()) {
                        // Eviction needs an idle wall, slow scrolling or scroll direction 2,
                        // together with isInBehind; it drops removeSize entries from the head and
                        // then appends the remainder.
                        removeAndInsert(RequestType.New, responseList);
                        fetchModel.addCount = respSize;
                    } else {
                        // Otherwise the remainder is dropped, addCount counts only what filled the
                        // space, and queueBroken is set for the callback.
                        fetchModel.addCount = Math.max(space, 0);
                        fetchModel.queueBroken = true;
                    }
                }
                updateAndNotify(fetchModel);
                break;
            case History:
                if (space >= respSize) {
                    queue.addAll(0, responseList);
                    fetchModel.addCount = respSize;
                    updateAndNotify(fetchModel);
                } else {
                    if (space > 0) {
                        // Keeps the newest part of the response next to the current head: with 25
                        // entries and space 10, entries 15 to 24 are prepended and 0 to 14 wait
                        // for eviction.
                        queue.addAll(0, responseList.subList(respSize - space, respSize)); // 优先填充剩余空间
                        responseList = responseList.subList(0, respSize - space); // 提取剩余部分
                    }

                    // 判断是否可以清理和插入
                    if ((adapter.isIdle() || adapter.isSlowScroll() || adapter.getScrollDirection() == 1)
                            && adapter.isInFront()) {
                        // Here eviction needs scroll direction 1 and isInFront; it drops
                        // removeSize entries from the tail before prepending, and queueBroken is
                        // set even though every entry was inserted.
                        removeAndInsert(RequestType.History, responseList);
                        fetchModel.addCount = respSize;
                        fetchModel.queueBroken = true;
                        updateAndNotify(fetchModel);
                    } else {
                        // If nothing can be evicted, the callback fires when entries were inserted
                        // or when the adapter requires a refresh for this trigger.
                        if (space > 0 || adapter.mustRefresh(fetchModel.requestTrigger)) {
                            fetchModel.addCount = Math.max(space, 0);
                            updateAndNotify(fetchModel);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p> 插入并在必要时移除消息 </p>
     *
     * @param requestType 拉取类型.
     * @param responseList 消息列表
     */
    private void removeAndInsert(RequestType requestType, List<CommentEntity> responseList){
        if (Logger.DEBUG) {
            Logger.i("removeAndInsert:" + requestType + "|" + responseList.size());
        }
        // removeSize comes from setConfig, and the queue must hold at least that many entries, or
        // subList throws.
        int remove = removeSize;
        switch (requestType){
            case New:
                List<CommentEntity> removeList = queue.subList(0, remove);
                queue.removeAll(removeList);
                queue.addAll(responseList);
                break;
            case History:
                List<CommentEntity> removeList2 = queue.subList(queue.size() - remove, queue.size());
                queue.removeAll(removeList2);
                queue.addAll(0, responseList);
                break;
        }
    }

    /**
     * 通知回调执行请求
     *
     * @param fetchModel 数据结构体
     */
    private void updateAndNotify(CommentRespModel fetchModel) {
        if (Logger.DEBUG) {
            Logger.i("updateAndNotify:" + fetchModel.requestTrigger + "|" + queue.size());
        }
        // The callback receives the live CopyOnWriteArrayList rather than a copy, so later puts
        // change what it holds, while its iterators see a snapshot.
        fetchModel.mListComment = queue;
        if (dataCallback != null) {
            dataCallback.onDataCallback(fetchModel);
        }
    }

    @Override
    public void clearQueue() {
        if (queue != null) {
            queue.clear(); // 清除队列中的所有数据
        }
        // 清除缓冲池中的所有数据
        if (bufferPool != null) {
            bufferPool.clear();
        }
    }

    public void close() {
        clearQueue();
        if (bufferPool != null) {
            bufferPool.shutdown(); // 停止缓冲池的操作
        }
    }

    /**
     * 获取最新数据
     *
     * @return 最新一条数据
     */
    public CommentEntity getLatest() {
        // The tail holds the newest entry, because New batches append and History batches prepend.
        return queue.size() > 0 ? queue.get(queue.size() - 1) : null;
    }

    /**
     * 获取最老数据
     *
     * @return 最老一条数据
     */
    public CommentEntity getOldest() {
        return queue.size() > 0 ? queue.get(0) : null;
    }

    /**
     * 获取全部消息队列
     *
     * @return 消息队列
     */
    public List<CommentEntity> getQueue() {
        // Returns the live list itself, which later puts and clearQueue modify.
        return queue;
    }

    /**
     * <p> 实现了 put 方法，根据请求类型调整消息，发送模式进行相应处理 </p>
     * respModel 数据 put 到 Queue 重要的地方.
     *
     * @param respModel 请求结果
     */
    @Override
    public synchronized void put(CommentRespModel respModel) {
        // Takes the direct path for buffer mode 3, any request that isn't New, or the room-entry
        // load; every other response reaches applyResponse later, in timer batches from the pool.
        if (commentBuffer == 3 ||
                respModel.requestType != RequestType.New ||
                respModel.requestTrigger == RequestTrigger.ENTER_ROOM) {
            // 非缓冲模式或 非新数据获取或入房间第一次拉取不经过缓冲池
            if (Logger.DEBUG) {
                Logger.i("put:" + respModel.mListComment.size());
            }
            if (respModel.requestType == RequestType.New &&
                    respModel.requestTrigger == RequestTrigger.ENTER_ROOM &&
                    bufferPool != null) {
                // Dropping buffered pushes on room entry keeps them from being applied after the
                // fresh load.
                bufferPool.clear();
            }
            applyResponse(respModel);
        } else {
            // 缓冲模式下使用缓冲池
            if (respModel.mListComment != null && bufferPool != null) {
                bufferPool.addComments(respModel.mListComment);
            }
            // Saved so that onBatchDataReady can reuse this model when the pool flushes.
            this.respModel = respModel;
        }
    }

    @Override
    public void setAdapter(ICommentWallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setConfig(CommentConfig config) {
        capacity = config.getQueueConfig().getCapacity();
        // removeSize is derived from the configured request count through the queue config.
        removeSize = config.getQueueConfig().getRemoveSize(config.getRequestConfig().getRequestCount());
        // 初始化缓冲池
        CommentConfig.BufferConfig bufferConfig = config.getBufferConfig();
        commentBuffer = bufferConfig.getCommentBuffer();
        // The pool is built only once, so later setConfig calls update capacity, removeSize and
        // commentBuffer but keep the first buffer settings.
        if (bufferPool == null) {
            initBufferPool(bufferConfig);
        }
    }

    @Override
    public void setDataCallback(IDataFetchProtocol.IDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
}
