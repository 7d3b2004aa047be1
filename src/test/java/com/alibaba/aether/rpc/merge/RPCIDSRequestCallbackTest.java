package com.alibaba.aether.rpc.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A batch request for IDs that a running request already fetches waits for that request's answer
 * (RPCEfficiencyManager merges them this way for the user profiles).
 */
public class RPCIDSRequestCallbackTest {

    private static final IRPCEfficiencyCallback INLINE = new IRPCEfficiencyCallback() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void onRequestCompleted(RPCIDSRequestCallback requestCallback) {
        }

        @Override
        public void onRequestCompleted(RPCRequestCallback requestCallback) {
        }
    };

    private static class Batch extends RPCIDSRequestCallback<List<Long>, Long, Long> {
        List<Long> completed;

        Batch(List<Long> ids) {
            setOnCompletedCallback(INLINE);
            addRequiredID(ids);
        }

        @Override
        protected Long getIDForData(Long data) {
            return data;
        }

        @Override
        protected void onDataCompleted(List<Long> completedList) {
            completed = completedList == null ? new ArrayList<Long>() : completedList;
        }

        @Override
        public void onDataReceived(List<Long> data) {
            onATDataReceived(data);
        }

        @Override
        protected void onException(String code, String msg) {
        }
    }

    // The running request's answer holds none of its IDs: the merged request still completes with its own items
    @Test
    public void mergedRequestCompletesWhenTheRunningOneFindsNone() {
        Batch running = new Batch(Arrays.asList(1L, 2L));
        running.addRequestingID(Arrays.asList(1L, 2L));
        List<Long> ids = new ArrayList<>(Arrays.asList(2L, 3L));
        Batch merged = new Batch(ids);
        running.mergeIDRequest(ids, merged);
        merged.addRequestingID(ids);

        merged.onSuccess(Arrays.asList(3L));
        assertNull("completed before the running request answered", merged.completed);
        running.onSuccess(new ArrayList<Long>());
        assertEquals(Arrays.asList(3L), merged.completed);
    }
}
