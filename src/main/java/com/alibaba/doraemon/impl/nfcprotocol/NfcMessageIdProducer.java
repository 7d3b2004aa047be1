/*
 * Hands out process-wide message ids from a lazily created singleton. Under the instance lock, a
 * sequence counter cycles from 1 to 10000 and is combined with the current time in milliseconds.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * NFC 协议的 messageID，由循环序号 * 10^13 + 当前毫秒时间构成
 */
public class NfcMessageIdProducer {

    private static NfcMessageIdProducer sInstance;
    private AtomicInteger sequenceId = new AtomicInteger();

    private NfcMessageIdProducer() {

    }

    public static synchronized NfcMessageIdProducer getInstance() {
        if (sInstance == null) {
            sInstance = new NfcMessageIdProducer();
        }
        return sInstance;
    }

    public String messageId() {
        synchronized (this) {
            // The counter resets only after reaching 10000, so ids cycle 1..10000. For example,
            // sequence 3 at millis 1700000000000 gives "31700000000000".
            sequenceId.compareAndSet(10000, 0);

            long id = sequenceId.incrementAndGet();
            id = id * 10000000000000L + System.currentTimeMillis();
            return String.valueOf(id);
        }
    }

}
