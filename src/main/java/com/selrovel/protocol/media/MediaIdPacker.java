/*
 * Encodes a MediaId as a compact msgpack-style array: a header with the element count, then the
 * media type code, the sequence number, an optional burn flag, optional height and width, and an
 * optional raw random factor. The private writers each pick the shortest msgpack form for a value
 * and write it through one DataOutputStream into an in-memory buffer. pack decides which optional
 * fields are present, writes the header first and the fields in a fixed order, and returns the
 * buffer's bytes. The unpacker relies on that order to tell the fields apart.
 */
package com.selrovel.protocol.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * [Reuse the properties of the msgpack format, and customize the compression method]
 *
 **/
public class MediaIdPacker {
    /**
     * Wraps stream, so every write lands in the same buffer; DataOutputStream writes multi-byte
     * values big-endian, as msgpack requires.
     */
    protected final DataOutput out;
    protected final ByteArrayOutputStream stream;


    public MediaIdPacker() {
        stream = new ByteArrayOutputStream();
        out = new DataOutputStream(stream);
    }

    /**
     * Fixed arrays of 0 to 15 elements fit in one byte (0x90 plus the size, so 5 becomes 0x95);
     * larger sizes use 0xdc with a 16-bit count or 0xdd with a 32-bit count.
     */
    private void writeArrayBegin(int size) throws IOException {
        if (size < 16) {
            byte b = (byte) (0x90 + size);
            out.writeByte(b);
        } else if (size < 65536) {
            writeByteAndShort((byte) 0xdc, (short) size);
        } else {
            writeByteAndInt((byte) 0xdd, size);
        }
    }

    /**
     * Uses msgpack's one-byte true (0xc3) and false (0xc2) markers.
     */
    private void writeBoolean(boolean b) throws IOException {
        if (b) {
            out.writeByte((byte) 0xc3);
        } else {
            out.writeByte((byte) 0xc2);
        }
    }


    /**
     * Values from -32 to 127 are written as the byte itself, which msgpack reads as a positive or
     * negative fixnum; -128 to -33 need the 0xd0 signed 8-bit prefix.
     */
    private void writeByte(byte b) throws IOException {
        if (b < -32) {
            // signed 8
            writeByteAndByte((byte) 0xd0, b);
        } else {
            out.writeByte(b);
        }
    }

    /**
     * Each helper writes a one-byte type marker followed by the value, big-endian, at the width
     * the marker announces.
     */
    private void writeByteAndByte(byte b, byte v) throws IOException {
        out.write(b);
        out.write(v);
    }

    private void writeByteAndInt(byte b, int v) throws IOException {
        out.write(b);
        out.writeInt(v);
    }


    private void writeByteAndLong(byte b, long v) throws IOException {
        out.write(b);
        out.writeLong(v);
    }

    private void writeByteAndShort(byte b, short v) throws IOException {
        out.write(b);
        out.writeShort(v);
    }

    /**
     * Writes the header for a raw byte string, then the bytes; under 32 bytes the length sits in
     * the header byte (0xa0 plus the count, so 10 bytes gives 0xaa), otherwise 0xda or 0xdb is
     * followed by a 16- or 32-bit length.
     */
    private void writeByteArray(byte[] b, int off, int cnt)
            throws IOException {
        if (cnt < 32) {
            byte ub = (byte) (0xa0 + cnt);
            out.writeByte(ub);
        } else if (cnt < 65536) {
            out.write((byte) 0xda);
            out.writeShort((short) cnt);
        } else {
            out.write((byte) 0xdb);
            out.writeInt(cnt);
        }
        out.write(b, off, cnt);
    }


    /**
     * Picks the narrowest form for the value's range. For example, 200 is at least 128 and below
     * 256, so it is written as 0xcc 0xc8; -100 lies between -128 and -33, so it becomes 0xd0 0x9c;
     * -5 goes through writeByte as the single fixnum byte 0xfb.
     */
    private void writeInt(int d) throws IOException {
        if (d < -(1 << 5)) {
            if (d < -(1 << 15)) {
                // signed 32
                writeByteAndInt((byte) 0xd2, d);
            } else if (d < -(1 << 7)) {
                // signed 16
                writeByteAndShort((byte) 0xd1, (short) d);
            } else {
                // signed 8
                writeByteAndByte((byte) 0xd0, (byte) d);
            }
        } else if (d < (1 << 7)) {
            // fixnum
            writeByte((byte) d);
        } else {
            if (d < (1 << 8)) {
                // unsigned 8
                writeByteAndByte((byte) 0xcc, (byte) d);
            } else if (d < (1 << 16)) {
                // unsigned 16
                writeByteAndShort((byte) 0xcd, (short) d);
            } else {
                // unsigned 32
                writeByteAndInt((byte) 0xce, d);
            }
        }
    }


    /**
     * Same range ladder as writeInt, extended with the 64-bit forms 0xd3 and 0xcf for values
     * outside the 32-bit ranges.
     */
    private void writeLong(long d) throws IOException {
        if (d < -(1L << 5)) {
            if (d < -(1L << 15)) {
                if (d < -(1L << 31)) {
                    // signed 64
                    writeByteAndLong((byte) 0xd3, d);
                } else {
                    // signed 32
                    writeByteAndInt((byte) 0xd2, (int) d);
                }
            } else {
                if (d < -(1L << 7)) {
                    // signed 16
                    writeByteAndShort((byte) 0xd1, (short) d);
                } else {
                    // signed 8
                    writeByteAndByte((byte) 0xd0, (byte) d);
                }
            }
        } else if (d < (1L << 7)) {
            // fixnum
            writeByte((byte) d);
        } else {
            if (d < (1L << 16)) {
                // The int constant is widened to long for the comparison, so d is not truncated
                // here.
                if (d < (1 << 8)) {
                    // unsigned 8
                    writeByteAndByte((byte) 0xcc, (byte) d);
                } else {
                    // unsigned 16
                    writeByteAndShort((byte) 0xcd, (short) d);
                }
            } else {
                if (d < (1L << 32)) {
                    // unsigned 32
                    writeByteAndInt((byte) 0xce, (int) d);
                } else {
                    // unsigned 64
                    writeByteAndLong((byte) 0xcf, d);
                }
            }
        }
    }

    /**
     * Same ladder as writeInt, capped at 16 bits; the type codes written by pack fall in the
     * fixnum range, so -1 for an unknown type becomes the single byte 0xff.
     */
    private void writeShort(short d) throws IOException {
        if (d < -(1 << 5)) {
            if (d < -(1 << 7)) {
                // signed 16
                writeByteAndShort((byte) 0xd1, d);
            } else {
                // signed 8
                writeByteAndByte((byte) 0xd0, (byte) d);
            }
        } else if (d < (1 << 7)) {
            // fixnum
            writeByte((byte) d);
        } else {
            if (d < (1 << 8)) {
                // unsigned 8
                writeByteAndByte((byte) 0xcc, (byte) d);
            } else {
                // unsigned 16
                writeByteAndShort((byte) 0xcd, d);
            }
        }
    }

    /**
     * Counts the elements first because the array header goes before them. Type and sequence are
     * always present; the burn flag is written only when true, so a false flag is left out rather
     * than written as 0xc2. For example, burn set, height 100, width 50 and no factor give 2 + 1 +
     * 2 = 5 elements.
     */
    public byte[] pack(MediaId mediaId) throws IOException {
        int count = 2;
        if (mediaId.isBurn()) {
            count++;
        }
        boolean hasFactor = mediaId.getRandomFactor() != null && mediaId.getRandomFactor().length > 0;
        // The unpacker reads a random factor only after height and width, so a factor brings them
        // along, as 0 when unset.
        boolean hasSize = (mediaId.getHeight() > 0 && mediaId.getWidth() > 0) || hasFactor;
        if (hasSize) {
            count += 2;
        }
        if (hasFactor) {
            count++;
        }
        writeArrayBegin(count);
        writeShort((short) mediaId.getType().getValue());
        writeLong(mediaId.getSequence());
        if (mediaId.isBurn()) {
            writeBoolean(mediaId.isBurn());
        }
        if (hasSize) {
            writeInt(mediaId.getHeight());
            writeInt(mediaId.getWidth());
        }
        if (hasFactor) {
            writeByteArray(mediaId.getRandomFactor(), 0, mediaId.getRandomFactor().length);
        }
        // Closing a ByteArrayOutputStream has no effect and the buffer is never reset, so a second
        // pack on the same instance returns the earlier bytes followed by the new ones.
        byte[] res = stream.toByteArray();
        stream.close();
        return res;
    }
}
