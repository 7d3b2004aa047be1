/*
 * Queues groups of messages to be forwarded as one combined message, through a single shared
 * instance, and runs one group at a time. forward() queues non-null groups, and execPendingList()
 * takes the head group, reporting invalid ones through onParamsError(). Groups whose messages are
 * all NORMAL go straight to the task with no content map. Others are walked by forwardAt() to the
 * end and then sent with a map from message id to content built from contentCache. contentCache
 * lives as long as the instance and is emptied only by release().
 */
package com.alibaba.android.dingtalkim.imtools.forward;

import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardCombineParams;
import com.alibaba.android.dingtalkim.imtools.forward.task.ForwardCombineTask;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 合并转发控制类
 *
 */
public class ForwardCombineController extends ForwardController {
    /**
     * Content cached per message; read by forwardAt and buildContentMap.
     */
    private HashMap<Message, ContentModel> contentCache;
    private ArrayList<ForwardCombineParams> pendingParams;
    private ForwardCombineTask task;
    private static volatile ForwardCombineController instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is created.
     */
    public static ForwardCombineController getInstance() {
        if (instance == null) {
            synchronized (ForwardCombineController.class) {
                if (instance == null) {
                    instance = new ForwardCombineController();
                }
            }
        }
        return instance;
    }

    private ForwardCombineController() {
        contentCache = new HashMap<>();
        pendingParams = new ArrayList<>();
        task = new ForwardCombineTask();
    }

    /**
     * 执行下一条合并转发数据
     */
    @Override
    protected void execPendingList() {
        // An empty queue clears the running flag and returns.
        if (pendingParams.size() < 1) {
            mIsExecuting = false;
            return;
        }

        // A group already in flight leaves the new ones queued until execNextPendingList()
        // re-enters.
        if (mIsExecuting) {
            return;
        }
        mIsExecuting = true;

        ForwardCombineParams params = pendingParams.remove(0);
        if (!params.checkValid()) {
            onParamsError(params);
            execNextPendingList();
            return;
        }

        // An all-NORMAL group is sent with a null content map, and the queue advances at once.
        if (params.isAllNormal()) {
            task.forward(params, null);
            execNextPendingList();
        } else {
            forwardAt(params, 0);
        }
    }

    private void forwardAt(ForwardCombineParams params, int index) {
        // Once every index is visited, the combined message is sent.
        if (isComplete(params, index)) {
            forwardCombined(params);
            return;
        }
        // Every branch below advances to the next index, so the walk always reaches the end. It
        // runs synchronously with one nested call per message; for 50 messages, forwardAt runs 51
        // times before forwardCombined.
        int nextIndex = index + 1;
        // 取当前消息及其转发类型
        Message message = params.messages.get(index);
        ForwardType type = ForwardType.transformation(message, params.conversation);
        if (type == ForwardType.NORMAL) {
            // 普通消息可直接读取
            forwardAt(params, nextIndex);
            return;
        }

        ContentModel model = contentCache.get(message);
        if (model != null) {
            // 自定义消息有缓存可直接获取
            forwardAt(params, nextIndex);
            return;
        }

        forwardAt(params, nextIndex);
    }

    /**
     * 根据缓存构建消息id到内容的映射
     *
     * @param params
     * @return
     */
    private Map<String, ContentModel> buildContentMap(ForwardCombineParams params) {
        Map<String, ContentModel> map = new HashMap<>();
        for (Message message : params.messages) {
            ContentModel model = contentCache.get(message);
            if (model != null) {
                // Keys are the message id as a decimal string, e.g. id 1024 maps to "1024".
                // Messages with no cached content are left out, so the map may be empty.
                map.put(String.valueOf(message.messageId()), model);
            }
        }
        return map;
    }

    /**
     * 合并转发
     *
     * @param params
     */
    private void forwardCombined(final ForwardCombineParams params) {
        // The map is built at send time from whatever contentCache holds then.
        task.forward(params, buildContentMap(params));
        execNextPendingList();
    }

    /**
     * 判断是否已经完成
     *
     * @param params
     * @param index
     * @return
     */
    private boolean isComplete(ForwardCombineParams params, int index) {
        return index >= params.messages.size();
    }

    /**
     * 合并转发
     *
     * @param list
     */
    public void forward(ArrayList<ForwardCombineParams> list) {
        if (list != null) {
            // Null entries are stripped from the caller's own list before queuing.
            list.removeAll(Collections.singleton(null));
            pendingParams.addAll(list);
        }
        execPendingList();
    }

    @Override
    public void release() {
        super.release();
        // Besides the flag and the queue, release also empties the content cache.
        pendingParams.clear();
        contentCache.clear();
    }
}
