package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Header;

import java.nio.ByteBuffer;

/**
 * Builds and writes the frames of one lws channel, made against the server key in
 * {@link HandshakeParams}. Frames are written with header version 1, so the attribute count
 * travels in the header.
 */
public class FrameEncoder {

    public static final int VERSION = 1;

    private final HandshakeParams params;

    public FrameEncoder(HandshakeParams params) {
        this.params = params;
    }

    public HandshakeParams getParams() {
        return params;
    }

    public PingFrame newPing() {
        return new PingFrame(VERSION);
    }

    public PongFrame newPong() {
        return new PongFrame(VERSION);
    }

    public DataFrame newDataFrame() {
        return new DataFrame(VERSION);
    }

    public HandshakeResult newHandshake(byte flags, byte[] publicKey, String sni, byte[] session,
                                        String userAgent, int keyId, int keyVersion, String extra) {
        return new HandshakeResult(VERSION, flags, publicKey, sni, session, userAgent, keyId, keyVersion, extra);
    }

    /**
     * Header and body of the frame, flipped and ready to write.
     */
    public ByteBuffer encode(Frame frame) {
        byte[] body = frame.toBytes();
        if (body.length > Frame.MAX_BODY) {
            throw new IllegalArgumentException("frame body too large: " + body.length);
        }
        Header header = new Header(VERSION, frame.type(), body.length, frame.getAttributes().attsCounter());
        ByteBuffer buffer = ByteBuffer.allocate(Header.SIZE + body.length);
        buffer.put(header.dump());
        buffer.put(body);
        buffer.flip();
        return buffer;
    }

    public Frame decode(ByteBuffer buffer) throws FrameDecoder.FrameException {
        return FrameDecoder.decode(buffer);
    }

    static byte[] dumpAttributes(Attributes attributes, byte[] tail) {
        int tailLength = tail == null ? 0 : tail.length;
        ByteBuffer buffer = ByteBuffer.allocate(attributes.length() + tailLength);
        attributes.dump(buffer);
        if (tail != null) {
            buffer.put(tail);
        }
        return buffer.array();
    }
}
