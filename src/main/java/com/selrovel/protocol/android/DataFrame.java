package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Chunk;
import com.selrovel.lws.protocol.LwsException;

import java.nio.ByteBuffer;

/**
 * A data frame of the lws channel: optional CHUNK attribute (2-byte chunk id and 4-byte total
 * size) followed by the payload bytes. A message too large for one frame travels as several data
 * frames sharing one chunk id, put back together by {@link ChunkInfo}.
 */
public class DataFrame extends Frame {

    private ChunkInfo chunk;
    private ByteBuffer payload;

    /**
     * One chunked message: its id, its total size and the pieces received so far.
     */
    public static class ChunkInfo {
        public final int id;
        public final long size;
        private Chunk received;

        public ChunkInfo(int id, long size) {
            this.id = id;
            this.size = size;
        }

        /**
         * Appends the next piece; throws when it would overrun the announced size.
         */
        public void push(ByteBuffer piece) throws LwsException {
            if (piece == null) {
                throw new LwsException("chunk body can't be empty");
            }
            if (received == null) {
                if (size > Integer.MAX_VALUE) {
                    throw new LwsException("chunk size too large " + size);
                }
                received = new Chunk((int) size);
            }
            byte[] bytes = new byte[piece.remaining()];
            piece.duplicate().get(bytes);
            received.pushChunk(bytes);
        }

        /**
         * The whole message once every byte has arrived, otherwise null.
         */
        public ByteBuffer assemble() {
            if (received == null) {
                return size == 0 ? ByteBuffer.allocate(0) : null;
            }
            byte[] whole;
            try {
                whole = received.dump();
            } catch (LwsException e) {
                throw new IllegalStateException(e);
            }
            return whole == null ? null : ByteBuffer.wrap(whole);
        }
    }

    public DataFrame(int version) {
        super(version);
    }

    @Override
    public int type() {
        return TYPE_DATA;
    }

    public ChunkInfo getChunk() {
        return chunk;
    }

    public void setChunk(ChunkInfo chunk) {
        this.chunk = chunk;
        if (chunk != null) {
            byte[] value = ByteBuffer.allocate(6).putShort((short) chunk.id).putInt((int) chunk.size).array();
            attributes.putByteArray(Attributes.Name.CHUNK, value);
        }
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[payload == null ? 0 : payload.remaining()];
        if (payload != null) {
            payload.duplicate().get(data);
        }
        return FrameEncoder.dumpAttributes(attributes, data);
    }

    @Override
    protected void load(byte[] body, int attsCount) throws FrameDecoder.FrameException {
        int start = attributeBytes(attributes, body, 0, attsCount);
        byte[] value = attributes.getByteArray(Attributes.Name.CHUNK);
        if (value != null) {
            if (value.length < 6) {
                throw new FrameDecoder.FrameException("bad chunk attribute");
            }
            ByteBuffer b = ByteBuffer.wrap(value);
            int id = b.getShort() & 0xFFFF;
            long size = b.getInt() & 0xFFFFFFFFL;
            chunk = new ChunkInfo(id, size);
        }
        payload = ByteBuffer.wrap(body, start, body.length - start).slice();
    }
}
