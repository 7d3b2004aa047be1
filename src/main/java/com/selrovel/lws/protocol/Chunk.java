/*
 * Collects the pieces of one chunked message until a declared total length is reached. pushChunk
 * appends into a buffer that starts empty and grows up to that total. dump returns null until
 * exactly that many bytes have arrived, then returns the assembled bytes.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;

public class Chunk {

    private ByteBuffer buffer;

    /**
     * The expected total length, not the current size of buffer.
     */
    private int capacity;

    public Chunk(int capacity) {
        this.capacity = capacity;
        buffer = ByteBuffer.allocate(0);
    }

    public byte[] dump() throws LwsException {
        // pushChunk rejects anything past capacity, so position reaches capacity only when every
        // byte has arrived. A capacity of 0 completes at once.
        if (buffer.position() < capacity) return null;
        else {
            buffer.flip();
            return Utils.toBytes(buffer);
        }
    }

    public void pushChunk(byte[] chunkBody) throws LwsException {
        if (chunkBody == null)
            throw new LwsException("chunk body can't be empty");
        if (chunkBody.length > capacity - buffer.position())
            throw new LwsException("chunk body exceeds total length " + capacity);
        int required = buffer.position() + chunkBody.length;
        if (required > buffer.capacity()) {
            // Doubling is capped at capacity, with longs so the doubling cannot overflow. Example
            // for a total of 10000: the first 4065-byte push allocates 4065, the next needs 8130,
            // and a final 1870 gives min(10000, 16260) = 10000.
            int newCapacity = (int) Math.min((long) capacity,
                    Math.max((long) required, (long) buffer.capacity() * 2));
            ByteBuffer grown = ByteBuffer.allocate(newCapacity);
            buffer.flip();
            grown.put(buffer);
            buffer = grown;
        }
        buffer.put(chunkBody);
    }

}
