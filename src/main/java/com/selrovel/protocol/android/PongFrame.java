/*
 * Builds the heartbeat answer: a control frame whose body holds only the HEARTBEAT attribute, set
 * to 1.
 */
package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;

/**
 * Answer to a {@link PingFrame}: a control frame whose HEARTBEAT attribute is 1.
 */
public class PongFrame extends Frame {

    public PongFrame(int version) {
        super(version);
        attributes.putUnsignedShort(Attributes.Name.HEARTBEAT, 1);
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
        // Reads attsCount attributes from the start of the body.
        attributeBytes(attributes, body, 0, attsCount);
    }
}
