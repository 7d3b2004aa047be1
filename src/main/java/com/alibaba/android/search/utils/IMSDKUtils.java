/*
 * Synchronous helpers over the asynchronous IM engine: each cache lookup starts a local query with
 * a callback, then blocks the calling thread on a one-count latch for up to one second and returns
 * the first item the callback stored, or null. The AtomicReference carries the result across
 * threads, and the latch is released by success or exception, not by progress updates.
 * getTableName builds the per-conversation message table name from a cid.
 */
package com.alibaba.android.search.utils;

import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class IMSDKUtils {
    private static transient IpChange $ipChange;

    public final static String TABLE_PREFIX = "tbmsg_";

    public static Conversation getConversation() {
        if (AndroidInstantRuntime.support($ipChange, "55253")) {
            return (Conversation) $ipChange.ipc$dispatch("55253", new Object[0]);
        }
        return null;
    }

    public static Conversation getConversationFromCache(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "55265")) {
            return (Conversation) $ipChange.ipc$dispatch("55265", new Object[]{cid});
        }
        final AtomicReference<Conversation> result = new AtomicReference<Conversation>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Queries only locally stored conversations for this single cid; the first returned
        // conversation becomes the result.
        IMEngine.getIMService(ConversationService.class).getLocalConversations(new Callback<List<Conversation>>() {
            private static transient IpChange $ipChange;

            public void onSuccess(List<Conversation> conversations) {
                if (AndroidInstantRuntime.support($ipChange, "55204")) {
                    $ipChange.ipc$dispatch("55204", new Object[]{this, conversations});
                    return;
                }
                if (!Lists.isNullOrEmpty(conversations)) {
                    result.set(conversations.get(0));
                }
                // Counted down even when the list is empty, so the waiting caller wakes at once
                // with null instead of after the timeout.
                latch.countDown();
            }

            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "55191")) {
                    $ipChange.ipc$dispatch("55191", new Object[]{this, code, reason});
                    return;
                }
                latch.countDown();
            }

            // Progress callbacks do not release the latch; only success or exception ends the wait
            // early.
            public void onProgress(List<Conversation> data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "55196")) {
                    $ipChange.ipc$dispatch("55196", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, Arrays.asList(new String[]{cid}));

        try {
            // The return value of await is ignored: after the one-second timeout the method
            // returns whatever has been set, usually null, and a later callback's result is never
            // returned. An interrupt is swallowed the same way.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
            // do nothing
        }

        return result.get();

    }

    public static Message getMessageFromCache(String cid, long dbId) {
        if (AndroidInstantRuntime.support($ipChange, "55272")) {
            return (Message) $ipChange.ipc$dispatch("55272", new Object[]{cid, Long.valueOf(dbId)});
        }
        final AtomicReference<Message> result = new AtomicReference<Message>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Looks up one message by its local database id within the conversation cid, using the
        // same latch and one-second wait as the conversation lookup.
        IMEngine.getIMService(MessageService.class).getLocalMessages(cid, Arrays.asList(new Long[]{dbId}), new Callback<List<Message>>() {
            private static transient IpChange $ipChange;

            public void onSuccess(List<Message> messages) {
                if (AndroidInstantRuntime.support($ipChange, "55235")) {
                    $ipChange.ipc$dispatch("55235", new Object[]{this, messages});
                    return;
                }
                if (!Lists.isNullOrEmpty(messages)) {
                    result.set(messages.get(0));
                }
                latch.countDown();
            }

            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "55220")) {
                    $ipChange.ipc$dispatch("55220", new Object[]{this, code, reason});
                    return;
                }
                latch.countDown();
            }

            public void onProgress(List<Message> data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "55226")) {
                    $ipChange.ipc$dispatch("55226", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        });

        try {
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
            // do nothing
        }

        return result.get();
    }

    public static String getTableName(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "55282")) {
            return (String) $ipChange.ipc$dispatch("55282", new Object[]{cid});
        }
        // Replaces every colon so the cid fits into a table name; cid 123:456 gives tbmsg_123_456.
        // A null cid throws NullPointerException.
        return TABLE_PREFIX + cid.replace(':', '_');
    }

}
