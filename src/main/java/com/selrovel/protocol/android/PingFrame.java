package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;

/**
 * Heartbeat probe of the lws channel: a control frame whose HEARTBEAT attribute is 0. The peer
 * answers with a {@link PongFrame}.
 */
public class PingFrame extends Frame {

    public PingFrame(int version) {
        super(version);
        attributes.putUnsignedShort(Attributes.Name.HEARTBEAT, 0);
    }

    @Override
    public int type() {
        return TYPE_CONTROL;
    }

    @Override
    public byte[] toBytes() {
        return FrameEncoder.dumpAttributes(attributes, null);
    }

    @Override
    protected void load(byte[] body, int attsCount) {
        attributeBytes(attributes, body, 0, attsCount);
    }
}
