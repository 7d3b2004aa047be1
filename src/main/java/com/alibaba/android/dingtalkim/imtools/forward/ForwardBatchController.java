/*
 * Queues batches of messages to forward and runs them one batch at a time through a single shared
 * instance. forward() adds non-null batches to a pending list and calls execPendingList(), which
 * takes the head batch, rejects it through its callback if invalid, and otherwise hands it to a
 * task chosen by ForwardType. A batch that needs per-message handling is walked by forwardAt(),
 * where each message's callback starts the next message. notifyResult() then reports the collected
 * results before the next batch starts. The mIsExecuting flag from ForwardController keeps a
 * second batch from starting while one is in flight.
 */
package com.alibaba.android.dingtalkim.imtools.forward;

import android.util.SparseArray;

import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardBatchParams;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardSingleParams;
import com.alibaba.android.dingtalkim.imtools.forward.task.ForwardBatchTask;
import com.alibaba.android.dingtalkim.imtools.forward.task.ForwardTask;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 负责批量转发逻辑控制，多条消息转发
 *
 */
public class ForwardBatchController extends ForwardController {
    private HashMap<Message, Message> messageMap;
    private ArrayList<ForwardBatchParams> pendingParams;
    /**
     * Tasks keyed by ForwardType ordinal, filled by the constructor.
     */
    private SparseArray<ForwardTask> tasks;
    private static volatile ForwardBatchController instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock makes sure only one is created.
     */
    public static ForwardBatchController getInstance() {
        if (instance == null) {
            synchronized (ForwardBatchController.class) {
                if (instance == null) {
                    instance = new ForwardBatchController();
                }
            }
        }
        return instance;
    }

    private ForwardBatchController() {
        messageMap = new HashMap<>();
        pendingParams = new ArrayList<>();
        tasks = new SparseArray<>(3);

        // key为ForwardType的索引
        tasks.put(ForwardType.NORMAL.ordinal(), new ForwardBatchTask());
    }

    /**
     * 执行下一条转发数据
     */
    @Override
    protected void execPendingList() {
        if (pendingParams.size() < 1) {
            return;
        }

        // While a batch is in flight, new batches stay queued; execNextPendingList() clears the
        // flag and re-enters here when that batch finishes.
        if (mIsExecuting) {
            return;
        }
        mIsExecuting = true;

        // Batches run in the order they were queued, first in first out.
        final ForwardBatchParams params = pendingParams.remove(0);
        if (!params.checkValid()) {
            if (params.callback != null) {
                params.callback.onException("", "params is incorrect");
            }
            // An invalid batch still releases the flag and moves on, so one bad batch does not
            // stall the queue.
            execNextPendingList();
            return;
        }

        // When every message is NORMAL the whole batch goes to one task call, and the queue
        // advances right away without waiting for a result.
        if (params.isAllNormal()) {
            tasks.get(ForwardType.NORMAL.ordinal()).forward(params);
            execNextPendingList();
        } else {
            // Otherwise messages are sent one by one from index 0, collecting results into a list
            // sized to the message count.
            forwardAt(params, new ArrayList<Message>(params.messages.size()), 0);
        }
    }

    /**
     * 逐条执行转发操作
     *
     * @param params
     */
    private void forwardAt(final ForwardBatchParams params, final ArrayList<Message> list, final int index) {
        // Recursion runs through callbacks: each message's success or failure calls forwardAt with
        // index + 1, so messages go strictly in order. For three messages where the second fails,
        // the list gets the first and third results, and notifyResult runs after the third
        // callback.
        if (isComplete(params, index)) {
            notifyResult(params, list);
            return;
        }

        // Type is resolved per message; the single-message copy shares the batch's activity and
        // conversation but gets its own callback below.
        ForwardType type = ForwardType.transformation(params.messages.get(index), params.conversation);
        ForwardSingleParams copy = ForwardSingleParams.copyFrom(params, index);


        copy.setCallback(new Callback<Message>() {
            @Override
            public void onProgress(Message data, int progress) {
            }

            @Override
            public void onSuccess(Message message) {
                // A null result is not added, so it does not count toward success.
                if (message != null) {
                    list.add(message);
                }
                forwardAt(params, list, index + 1);
            }

            @Override
            public void onException(String s, String s1) {
                // A failed message is skipped rather than ending the batch.
                forwardAt(params, list, index + 1);
            }
        });
        tasks.get(type.ordinal()).forward(copy);
    }

    /**
     * 判断是否已经完成
     *
     * @param params
     * @param index
     * @return
     */
    private boolean isComplete(ForwardBatchParams params, int index) {
        return index >= params.messages.size();
    }

    private void notifyResult(final ForwardBatchParams params, final ArrayList<Message> list) {
        if (params.callback != null) {
            // The batch succeeds if at least one message was forwarded; with none, onException
            // gets an empty code and reason.
            if (list.size() > 0) {
                params.callback.onSuccess(list);
            } else {
                params.callback.onException("", "");
            }
        }
        // Runs even without a callback, so the queue always moves on.
        execNextPendingList();
    }

    /**
     * 批量转发，多条消息逐条转发
     *
     * @param list
     */
    public void forward(ArrayList<ForwardBatchParams> list) {
        if (list != null) {
            // Null entries are stripped from the caller's own list before queuing.
            list.removeAll(Collections.singleton(null));
            pendingParams.addAll(list);
        }
        // Called even when list is null, so it still tries to start any batch already queued.
        execPendingList();
    }

    @Override
    public void release() {
        // Clears the running flag and drops every queued batch.
        super.release();
        pendingParams.clear();
    }
}
