/*
 * Holds one packet as a header and a body. Reading goes in order: PackHeader.load first, then
 * PackBody.load with the header's attribute count and length. Writing calls each part's dump in
 * turn. The header's count and length are separate fields from the body's and are not updated here
 * when attributes or data change, so they keep whatever values were set or loaded.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One packet of the NFC/Bluetooth RPC protocol: a fixed header followed by a body.
 *
 * Header (8 bytes, big-endian): magic number (2), version (1), type (1), attribute count (2),
 * body length (2, unsigned). Body: the attributes in TLV form (see Attribute), then the raw data
 * bytes, which fill the rest of the body length.
 */
public class Packet {

    /**
     * The code is what the header's one-byte type field carries.
     */
    public enum PacketType {
        CALL(1),
        ACK(2),;

        public int code;

        private PacketType(int code) {
            this.code = code;
        }
    }

    public static class PackHeader {

        /**
         * 2 + 1 + 1 + 2 + 2 bytes.
         */
        public static final int SIZE = 8;

        public short mMagicNumber;
        public byte mVersion;
        /**
         * Type, attribute count and length are held as int and loaded unsigned, so a type byte
         * 0xFF loads as 255, not -1.
         */
        public int mType;
        public int mAttsCount;
        public int mLength;

        public PackHeader() {
        }

        public PackHeader(byte version, PacketType type, short magicNumber) {
            mVersion = version;
            mType = type.code;
            mMagicNumber = magicNumber;
        }

        public int length() {
            return SIZE;
        }

        /**
         * Reads a header at in's position, advancing it. Returns null and leaves in untouched when
         * fewer than SIZE bytes remain.
         */
        public static PackHeader load(ByteBuffer in) {
            // Checking remaining first means a short buffer's position is never moved.
            if (in == null || in.remaining() < SIZE) {
                return null;
            }
            PackHeader header = new PackHeader();
            header.mMagicNumber = in.getShort();
            header.mVersion = in.get();
            header.mType = in.get() & 0xFF;
            header.mAttsCount = in.getShort() & 0xFFFF;
            // A stored 0xFFFF loads as 65535, the largest body length the header can express.
            header.mLength = in.getShort() & 0xFFFF;
            return header;
        }

        public void dump(ByteBuffer out) {
            out.putShort(mMagicNumber);
            out.put(mVersion);
            out.put((byte) mType);
            // The casts keep only the low bits, so a count or length of 65536 is written as 0.
            out.putShort((short) mAttsCount);
            out.putShort((short) mLength);
        }

        @Override
        public String toString() {
            return "magic=" + mMagicNumber + " version=" + mVersion + " type=" + mType + " atts=" + mAttsCount
                    + " length=" + mLength;
        }
    }

    public static class PackBody {

        public int mAttsCount;
        private final List<Attribute> mAttributes = new ArrayList<Attribute>();
        private byte[] mData;

        public PackBody() {
        }

        /**
         * Reads attsCount attributes and then the data bytes that fill the rest of length. in must
         * hold at least length bytes.
         */
        public static PackBody load(ByteBuffer in, int attsCount, int length) {
            PackBody body = new PackBody();
            // The start position lets the bytes taken by attributes be subtracted from length.
            // Example: length 20, with attributes using 12 bytes, leaves 8 data bytes.
            int start = in.position();
            for (int i = 0; i < attsCount; i++) {
                Attribute attr = Attribute.load(in);
                if (attr == null) {
                    // Stops at the first attribute that cannot be read; mAttsCount then counts
                    // only the attributes actually read.
                    break;
                }
                body.mAttributes.add(attr);
                body.mAttsCount++;
            }
            int dataLength = length - (in.position() - start);
            // If the attributes used all of length or more, no data array is made and data() stays
            // null.
            if (dataLength > 0) {
                body.mData = new byte[dataLength];
                // ByteBuffer.get throws BufferUnderflowException when fewer than dataLength bytes
                // remain.
                in.get(body.mData);
            }
            return body;
        }

        public void dump(ByteBuffer out) {
            for (Attribute attr : mAttributes) {
                attr.dump(out);
            }
            if (mData != null) {
                out.put(mData);
            }
        }

        /**
         * Bytes the body's dump writes: the sum of the attribute lengths plus the data length.
         */
        public int length() {
            int length = 0;
            for (Attribute attr : mAttributes) {
                length += attr.length();
            }
            return length + (mData != null ? mData.length : 0);
        }

        private void addAttr(Attribute attr) {
            // A later value of the same type replaces the earlier one.
            for (int i = 0; i < mAttributes.size(); i++) {
                if (mAttributes.get(i).type() == attr.type()) {
                    mAttributes.set(i, attr);
                    return;
                }
            }
            mAttributes.add(attr);
            // A replacement leaves the size unchanged, so only an append needs the count updated.
            mAttsCount = mAttributes.size();
        }

        public void addAttr(int type, String value) {
            if (value != null) {
                addAttr(new Attribute(type, value));
            }
        }

        public void addAttr(int type, byte[] value) {
            if (value != null) {
                addAttr(new Attribute(type, value));
            }
        }

        /**
         * Returns the first match. addAttr keeps one attribute per type, but a loaded body can
         * hold repeats.
         */
        public Attribute getAttr(int type) {
            for (Attribute attr : mAttributes) {
                if (attr.type() == type) {
                    return attr;
                }
            }
            return null;
        }

        public String getStringAttr(int type) {
            Attribute attr = getAttr(type);
            return attr == null ? null : attr.toStr();
        }

        public void setData(byte[] data) {
            mData = data;
        }

        public byte[] data() {
            return mData;
        }
    }

    public PackHeader mPackHeader;
    public PackBody mPackBody;

    public Packet(byte version, PacketType type, short magicNumber) {
        mPackHeader = new PackHeader(version, type, magicNumber);
        mPackBody = new PackBody();
    }

    public Packet(PackHeader packHeader, PackBody packBody) {
        mPackHeader = packHeader;
        // A null body is replaced so mPackBody is never null for toString and the accessors.
        mPackBody = packBody != null ? packBody : new PackBody();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mPackHeader + ", bodyLength=" + mPackBody.length() + "}";
    }
}
