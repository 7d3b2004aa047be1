package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Header;

import java.nio.ByteBuffer;

/**
 * Reads lws frames (4-byte {@link Header} and body) off a buffer in read mode.
 */
public class FrameDecoder {

    public static class FrameException extends Exception {
        public FrameException(String message) {
            super(message);
        }
    }

    /**
     * The next whole frame, consuming its bytes; null (nothing consumed) while the buffer holds
     * only part of one. A frame of unknown type is consumed and reported as FrameException.
     */
    public static Frame decode(ByteBuffer buffer) throws FrameException {
        if (buffer.remaining() < Header.SIZE) {
            return null;
        }
        byte[] headerBytes = new byte[Header.SIZE];
        buffer.duplicate().get(headerBytes);
        Header header = Header.load(headerBytes);
        if (buffer.remaining() < Header.SIZE + header.length) {
            return null;
        }
        buffer.position(buffer.position() + Header.SIZE);
        byte[] body = new byte[header.length];
        buffer.get(body);
        Frame frame;
        switch (header.type) {
            case Frame.TYPE_HANDSHAKE_RESPONSE:
                frame = new HandshakeResponse(header.version);
                break;
            case Frame.TYPE_HANDSHAKE:
                frame = new HandshakeResult(header.version);
                break;
            case Frame.TYPE_CONTROL:
                Attributes probe = new Attributes();
                Frame.attributeBytes(probe, body, 0, header.attsCount);
                frame = probe.getUnSignedShort(Attributes.Name.HEARTBEAT) == 1
                        ? new PongFrame(header.version) : new PingFrame(header.version);
                break;
            case Frame.TYPE_DATA:
                frame = new DataFrame(header.version);
                break;
            default:
                throw new FrameException("unknown frame type " + header.type);
        }
        frame.load(body, header.attsCount);
        return frame;
    }
}
