package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;

/**
 * One frame of the secure long-connection channel (lws). On the wire a frame is the 4-byte
 * {@link com.selrovel.lws.protocol.Header} (type in the top 4 bits and body length in the low 12
 * bits of the first short; version and attribute count in the second) followed by the body. Bodies
 * are {@link Attributes} records (2-byte type/length header and value), a data frame's payload
 * follows its attributes.
 */
public abstract class Frame {

    public static final int TYPE_HANDSHAKE_RESPONSE = 0;
    public static final int TYPE_HANDSHAKE = 1;
    public static final int TYPE_CONTROL = 2;
    public static final int TYPE_DATA = 3;

    /**
     * The body of a frame can hold no more than 12 bits of length.
     */
    public static final int MAX_BODY = 0x0FFF;

    protected final Attributes attributes = new Attributes();
    protected int version;

    protected Frame(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public abstract int type();

    /**
     * The frame body, without the 4-byte header.
     */
    public abstract byte[] toBytes();

    /**
     * Fills the frame from a body read off the wire; attsCount is the header's attribute count.
     */
    protected abstract void load(byte[] body, int attsCount) throws FrameDecoder.FrameException;

    static int attributeBytes(Attributes attributes, byte[] body, int offset, int attsCount) {
        if (attsCount <= 0 || body.length - offset < 2) {
            return offset;
        }
        byte[] rest = new byte[body.length - offset];
        System.arraycopy(body, offset, rest, 0, rest.length);
        attributes.load(rest, attsCount);
        return offset + attributes.length();
    }
}
