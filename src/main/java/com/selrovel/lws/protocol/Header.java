package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;

public class Header {
    public static final int SIZE = 4;

    //Version of header
    public int version;
    //type of Packet, max value is 15, min is 0
    public int type;
    //the length of Packet, max value is 4095, min is 0
    public int length;
    //the count of attributes, max value is 63, min is 0
    public int attsCount;

    public Header(int version, int type, int length, int attsCount) {
        this.version = version;
        this.type = type;
        this.length = length;
        this.attsCount = attsCount;
    }

    public static Header load(byte[] data) {
        if (data == null || data.length < SIZE) {
            throw new IllegalArgumentException("header byte array mismatched");
        }
        // First short packs type in the top 4 bits and length in the low 12. For example, 0x3105
        // gives type 3 and length 261.
        int typeAndLen = Utils.toShort(data, 0, 2);
        // Second short holds version in its top 2 bits and attsCount in bits 8 to 13. The low byte
        // is unused.
        int reserveAndVersionAndAttCount = Utils.toShort(data, 2, 2);
        return new Header(
                reserveAndVersionAndAttCount >> 14,
                (typeAndLen & 0xF000) >> 12,
                typeAndLen & 0x0FFF,
                (reserveAndVersionAndAttCount >> 8) & 0x3F);
    }

    /**
     * Fields are not masked, so an out-of-range value spills into its neighbour. With version 0,
     * bytes 2 and 3 stay zero and attsCount is not written.
     */
    public byte[] dump() {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.putShort((short) ((type << 12) | length));
        if (version > 0) {
            buffer.putShort((short) ((version << 14) | (attsCount << 8)));
        }
        return buffer.array();
    }

}
