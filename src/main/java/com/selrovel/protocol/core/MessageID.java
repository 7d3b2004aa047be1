/*
 * Identifies a message by an id string plus a sequence number that starts at 0 and is raised by
 * increment. toString renders "id seq", the form Message parses back from its mid header. New ids
 * are built from two random bytes and a process-wide counter, passed through
 * AndroidUtils.bytesToHexString.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.util.AndroidUtils;

import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @see Message ID
 */
public class MessageID {

    //ID标识
    public String id;

    //ID包内自增器　从0开始
    public int seq;

    public MessageID(String id, int seq) {
        this.id = id;
        this.seq = seq;
    }

    public static Random RANDOM;

    /**
     * Shared by every thread. getAndIncrement hands out 1, 2, 3 and so on, one value per generated
     * id.
     */
    public static AtomicInteger SEQ_SEED;

    static {
        RANDOM = new Random();
        SEQ_SEED = new AtomicInteger(1);
    }

    private static String _genMid() {
        byte[] arr = new byte[2];
        RANDOM.nextBytes(arr);
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(arr);
        buffer.put(AndroidUtils.intToByteArray(SEQ_SEED.getAndIncrement()));
        return AndroidUtils.bytesToHexString(buffer.array());
    }

    public static String genMid() {
        String mid;
        mid = _genMid();
        return mid;
    }

    public static MessageID newMid() {
        return new MessageID(genMid(), 0);
    }

    public String getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * Pre-increment: a seq of 0 becomes 1, and 1 is returned.
     */
    public int increment() {
        return ++seq;
    }

    @Override
    public String toString() {
        return id + " " + seq;
    }

}
