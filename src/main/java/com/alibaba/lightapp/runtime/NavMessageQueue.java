/*
 * Queues messages per target string and hands them to an INavMessageContext. push clones each
 * message, gives the clone a fresh mid, stores it in messages and appends the mid to the target's
 * pending list, then offers every still-stored pending message to the context. fetch and trigger
 * empty a target's list and remove those messages from the store. Every public method synchronizes
 * on the queue, so the plain ArrayList id lists are only touched under that lock.
 */
package com.alibaba.lightapp.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NavMessage队列
 */
public class NavMessageQueue {

    public static final String EVENT_MESSAGE = "message";

    /**
     * Stored messages keyed by mid; an entry leaves only through consume or fetch.
     */
    private Map<Long, NavMessage> messages;
    /**
     * Per-target mids in push order; a mid can outlive its message after consume, and fetch and
     * push skip such ids.
     */
    private Map<String, List<Long>> pendingMids;
    private INavMessageContext context;

    public NavMessageQueue(INavMessageContext context) {
        messages = new ConcurrentHashMap<>();
        pendingMids = new ConcurrentHashMap<>();
        this.context = context;
    }

    /**
     * With no context, every target counts as valid, null included.
     */
    private boolean isTargetValid(String target) {
        if (context != null) {
            return context.isValidTarget(target);
        }
        return true;
    }

    /**
     * 清除队列
     * @param target 清除目标
     */
    public synchronized void clear(String target) {
        // Only the id list is dropped; the message bodies stay in messages and can still be
        // removed by consume.
        if (isTargetValid(target)) {
            pendingMids.remove(target);
        }
    }

    /**
     * 清除队列
     */
    public synchronized void clearAll() {
        pendingMids.clear();
    }

    /**
     * 消费消息
     * @param mid 消息唯一标识
     */
    public synchronized void consume(long mid) {
        messages.remove(mid);
    }

    /**
     * 获取消息
     * @param target 目标
     * @return 消息列表
     */
    public synchronized List<NavMessage> fetch(String target) {
        // An invalid target gives null, while a valid target with nothing pending gives an empty
        // list.
        if (isTargetValid(target)) {
            List<Long> mids = pendingMids.get(target);
            if(mids != null){
                pendingMids.remove(target);
            } else {
                mids = new ArrayList<>();
            }

            List<NavMessage> list = new ArrayList<>();
            for (Long mid : mids) {
                if (mid != null && messages.containsKey(mid)) {
                    NavMessage message = messages.remove(mid);
                    if (message != null) {
                        list.add(message);
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 压入消息
     * @param target 目标
     * @param message 消息
     */
    public synchronized void push(String target, NavMessage message) {
        if (isTargetValid(target) && message != null) {
            List<Long> mids = pendingMids.get(target);
            if (mids == null) {
                mids = new ArrayList<>();
                pendingMids.put(target, mids);
            }

            // Cloning gives each target its own mid, so pushing one message to ["a","b"] with the
            // sequence at 0 stores mids 1 and 2; the clones still share one payload object.
            message = message.clone();
            long mid = message.attachMid();
            messages.put(mid, message);
            mids.add(mid);

            // Earlier pending messages that are still stored are offered again on each new push,
            // oldest first.
            for (Long keyMid : mids) {
                if (context != null && keyMid != null && messages.containsKey(keyMid)) {
                    context.tryDeliver(target, messages.get(keyMid));
                }
            }
        }
    }

    /**
     * 向多个目标压入消息
     * @param target     目标
     * @param message    消息
     */
    public synchronized void push(List<String> target, NavMessage message) {
        // A null list is ignored, and a target listed twice gets two separate copies.
        if (target != null) {
            for (String i : target) {
                push(i, message);
            }
        }
    }

    /**
     * 提取并执行消息
     * @param target     目标
     */
    public synchronized void trigger(String target) {
        // Pending messages are removed before delivery, so a failed delivery is not retried here.
        // Without a context nothing is fetched, so the messages stay for fetch.
        List<NavMessage> list = context != null ? fetch(target) : null;
        if (list != null) {
            for (NavMessage message : list) {
                context.tryDeliver(target, message);
            }
        }
    }

    public static class NavMessage {
        /**
         * Shared by all queues; nextMid is static synchronized so ids stay unique, and the first
         * one is 1.
         */
        private static volatile long midSequence = 0;

        private synchronized static long nextMid() {
            return ++midSequence;
        }

        /**
         * -1 means no mid has been attached yet.
         */
        private long mid = -1;
        private JSONObject payload;
        private String sender;

        private NavMessage() {

        }

        public static NavMessage create(String sender, JSONObject content) {
            NavMessage message = new NavMessage();
            message.sender = sender;
            message.payload = content == null ? new JSONObject() : content;
            return message;
        }

        public long attachMid() {
            mid = nextMid();
            return mid;
        }

        public JSONObject content() {
            return payload;
        }

        public String from() {
            return sender;
        }

        public long getMid() {
            return mid;
        }

        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("_mid", mid);
                jsonObject.put("from", sender);
                jsonObject.put("content", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public NavMessage clone() {
            NavMessage message = new NavMessage();
            // Copies the mid too; push then replaces it through attachMid.
            message.mid = mid;
            message.sender = sender;
            message.payload = payload;
            return message;
        }
    }

    /**
     * isValidTarget gates every per-target operation, and tryDeliver is called from push and
     * trigger while the queue lock is held.
     */
    public interface INavMessageContext {

        boolean isValidTarget(String target);

        void tryDeliver(String target, NavMessage message);
    }

}
