/*
 * Encodes and decodes one type-length-value attribute: a 3-byte header with a 1-byte type and a
 * 2-byte unsigned length, followed by the value bytes. The constructors build attributes for
 * writing from numbers, strings or raw bytes. load() parses an attribute from a buffer and always
 * keeps its value as raw bytes. toUnsignedNumber() later swaps that raw value for a 2- or 4-byte
 * numeric view and caches the parsed number. Every length() result counts the 3 header bytes.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import java.nio.ByteBuffer;

public class Attribute {

    private AttrHeader mAttrHeader;
    private AttrValue mAttrValue;

    static class AttrHeader {

        final public static int SIZE = 3;
        public int mType;
        public int mLength;

        public AttrHeader() {

        }

        public AttrHeader(int type, int length) {
            mType = type;
            mLength = length;
        }

        /**
         * The masks read both fields as unsigned: a type byte of 0xFF gives 255, and a length of
         * 0x8000 gives 32768. This method does not check how many bytes remain, so Attribute.load
         * checks that first.
         */
        public static AttrHeader load(ByteBuffer in) {
            AttrHeader header = null;
            if (in != null) {
                header = new AttrHeader();
                header.mType = in.get() & 0xFF;
                header.mLength = in.getShort() & 0xFFFF;
            }
            return header;
        }

        /**
         * The casts keep only the low 8 bits of the type and the low 16 bits of the length, so
         * both must fit those ranges to round-trip.
         */
        public void dump(ByteBuffer out) {
            out.put((byte) mType);
            out.putShort((short) mLength);
        }
    }

    static class AttrValue {

        /**
         * Set only by the numeric subclasses when they wrap a value that load() parsed as raw
         * bytes.
         */
        protected AttrValue mRawAttrValue;
        protected byte[] mValue;

        protected AttrValue() {

        }

        public AttrValue(byte[] v) {
            mValue = v;
        }

        public int length() {
            return mValue != null ? mValue.length : 0;
        }

        public void dump(ByteBuffer out) {
            if (mValue != null) {
                out.put(mValue);
            }
        }

        public byte[] value() {
            return mValue != null ? mValue : null;
        }

    }

    static class UnsignedShortValue extends AttrValue {

        /**
         * -2 is the "no number set yet" marker: while it is in place, the value is read from
         * mRawAttrValue.
         */
        private long mLongValue = -2;

        public UnsignedShortValue(long lv) {
            mLongValue = lv;
        }

        public UnsignedShortValue(AttrValue value) {
            mRawAttrValue = value;
        }

        @Override
        public int length() {
            // Always reports 2, because dump writes exactly two bytes whichever source the value
            // comes from.
            return 2;
        }

        @Override
        public void dump(ByteBuffer out) {
            if (mLongValue != -2) {
                out.putShort((short) mLongValue);
            } else {
                if (mRawAttrValue != null && mRawAttrValue.mValue != null && mRawAttrValue.mValue.length >= 2) {
                    out.put(mRawAttrValue.mValue, 0, 2);
                }
            }
        }

        /**
         * Parses the first two raw bytes big-endian and caches the result. For example, {0x01,
         * 0x02} gives 258. The method returns -1 when there is neither a number nor at least 2 raw
         * bytes.
         */
        public long intValue() {
            if (mLongValue != -2) {
                return mLongValue;
            } else {
                if (mRawAttrValue != null && mRawAttrValue.mValue != null && mRawAttrValue.mValue.length >= 2) {
                    mLongValue = ByteBuffer.wrap(mRawAttrValue.mValue).getShort() & 65535;
                    return mLongValue;
                } else {
                    return -1;
                }
            }
        }

        @Override
        public byte[] value() {
            // Raw bytes take precedence over the number whenever this object wraps a parsed value.
            return mRawAttrValue != null ? mRawAttrValue.value() : (mLongValue != -2 ? Utils.asBytes(mLongValue, 2)
                    : null);
        }

    }

    static class UnsignedIntValue extends AttrValue {

        private long mLongValue = -2;

        public UnsignedIntValue(long lv) {
            mLongValue = lv;
        }

        public UnsignedIntValue(AttrValue value) {
            mRawAttrValue = value;
        }

        @Override
        public int length() {
            return 4;
        }

        @Override
        public void dump(ByteBuffer out) {
            if (mLongValue != -2) {
                out.putInt((int) mLongValue);
            } else {
                if (mRawAttrValue != null && mRawAttrValue.mValue != null && mRawAttrValue.mValue.length >= 4) {

                    out.put(mRawAttrValue.mValue, 0, 4);
                }
            }
        }

        public long intValue() {
            if (mLongValue != -2) {
                return mLongValue;
            } else {
                if (mRawAttrValue != null && mRawAttrValue.mValue != null && mRawAttrValue.mValue.length >= 4) {
                    // The mask keeps the result unsigned: {0xFF, 0xFF, 0xFF, 0xFF} gives
                    // 4294967295, not -1.
                    mLongValue = ByteBuffer.wrap(mRawAttrValue.mValue).getInt() & 4294967295L;
                    return mLongValue;
                } else {
                    return -1;
                }
            }
        }

        @Override
        public byte[] value() {
            return mRawAttrValue != null ? mRawAttrValue.value() : (mLongValue != -2 ? Utils.asBytes(mLongValue, 4)
                    : null);
        }

    }

    /**
     * Java's overload resolution picks the width from the argument type: Attribute(5, 7L) builds a
     * 4-byte value, while Attribute(5, 7) builds a 2-byte one.
     */
    public Attribute(int type, long unsignedInt) {
        mAttrHeader = new AttrHeader(type, 4);
        mAttrValue = new UnsignedIntValue(unsignedInt);
    }

    public Attribute(int type, int unsignedShort) {
        mAttrHeader = new AttrHeader(type, 2);
        mAttrValue = new UnsignedShortValue(unsignedShort);
    }

    /**
     * String.getBytes() encodes with the platform default charset, and toStr() decodes with that
     * same default.
     */
    public Attribute(int type, String str) {
        this(type, str.getBytes());
    }

    public Attribute(int type, byte[] bytes) {
        mAttrHeader = new AttrHeader(type, bytes.length);
        mAttrValue = new AttrValue(bytes);
    }

    public Attribute() {}

    public void dump(ByteBuffer out) {
        if (mAttrHeader == null || mAttrValue == null) {
            return;
        }
        mAttrHeader.dump(out);
        mAttrValue.dump(out);
    }

    /**
     * Returns null when fewer than 3 bytes remain, or when the value is shorter than the header
     * claims. In the second case the 3 header bytes have already been consumed.
     */
    public static Attribute load(ByteBuffer in) {
        Attribute attr = null;
        if (in.remaining() < 3) {
            return attr;
        }
        AttrHeader attrHeader = AttrHeader.load(in);
        if (attrHeader != null && in.remaining() >= attrHeader.mLength) {
            attr = new Attribute();
            attr.mAttrHeader = attrHeader;

            byte[] value = new byte[attrHeader.mLength];
            in.get(value);
            attr.mAttrValue = new AttrValue(value);
        }

        return attr;
    }

    public long toUnsignedNumber() {
        if (mAttrValue == null) {
            return -1;
        }

        if (mAttrValue instanceof UnsignedIntValue) {
            return ((UnsignedIntValue) mAttrValue).intValue();
        } else if (mAttrValue instanceof UnsignedShortValue) {
            return ((UnsignedShortValue) mAttrValue).intValue();
        } else {
            // A raw value is replaced by a numeric view of itself: a 2-byte value as a short,
            // any other as a 4-byte value.
            if (mAttrValue.length() == 2) {
                mAttrValue = new UnsignedShortValue(mAttrValue);
                return ((UnsignedShortValue) mAttrValue).intValue();
            }
            mAttrValue = new UnsignedIntValue(mAttrValue);
            return ((UnsignedIntValue) mAttrValue).intValue();
        }
    }

    public String toStr() {
        return mAttrValue == null || mAttrValue.value() == null ? null : new String(mAttrValue.value());
    }

    public byte[] toByteArray() {
        return mAttrValue == null ? null : mAttrValue.value();
    }

    public int length() {
        // Adds the 3 header bytes to the value length. For example, the string attribute "abc" has
        // length 6, and an attribute without a value has length 3.
        return mAttrValue == null ? 3 : mAttrValue.length() + 3;
    }

    public int type() {
        return mAttrHeader == null ? -1 : mAttrHeader.mType;
    }
}
