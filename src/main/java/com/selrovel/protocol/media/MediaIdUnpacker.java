/*
 * Reads back the array that MediaIdPacker produces and rebuilds a MediaId from it. unpack takes
 * the element count from the header, decodes type and sequence with parseDigit, then uses the
 * count and the next marker byte to tell whether a burn flag, the height and width, and a raw
 * random factor follow. parseDigit and readRaw read the payload that follows each marker from the
 * same input stream, so every call moves one shared read position forward.
 */
package com.selrovel.protocol.media;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MediaIdUnpacker {

    private final DataInputStream in;

    public MediaIdUnpacker(final byte[] b) {
        in = new DataInputStream(new ByteArrayInputStream(b));
    }

    private void close() throws IOException {
        in.close();
    }


    private byte getByte() throws IOException {
        return in.readByte();
    }


    private int getInt() throws IOException {
        return in.readInt();
    }

    private long getLong() throws IOException {
        return in.readLong();
    }

    private short getShort() throws IOException {
        return in.readShort();
    }

    /**
     * Takes a marker byte and returns the integer it introduces. A byte that is a fixnum is its
     * own value: 0 to 127, or a sign-extended negative from 0xe0 to 0xff. Otherwise the low eight
     * bits select how many bytes follow; the unsigned forms are masked so that, for example, 0xcd
     * then 0xffff gives 65535 rather than -1.
     */
    private long parseDigit(int b) throws IOException {
        if (!((b & 0x80) != 0 && (b & 0xE0) != 0xE0)) {
            // fixnum
            return b;
        }
        long v;
        switch (b & 0xff) {
            case 0xcc: // unsigned int 8
                v = getByte() & 0xffL;
                break;
            case 0xcd: // unsigned int 16
                v = getShort() & 0xffffL;
                break;
            case 0xce: // unsigned int 32
                v = getInt() & 0xffffffffL;
                break;
            case 0xcf: // unsigned int 64
                v = getLong();
                break;
            case 0xd0: // signed int 8
                v = getByte();
                break;
            case 0xd1: // signed int 16
                v = getShort();
                break;
            case 0xd2: // signed int 32
                v = getInt();
                break;
            case 0xd3: // signed int 64
                v = getLong();
                break;
            default:
                throw new IOException("Invalid byte: " + b);
        }
        return v;
    }

    /**
     * Unlike getByte, which throws at the end of input, this returns -1 there, the same value as a
     * stored 0xff byte.
     */
    private byte readByte() throws IOException {
        final int b = in.read();
        if (b < 0) {
            return -1;
        }
        return (byte) b;
    }

    /**
     * Mirrors writeByteArray: 0xa0 to 0xbf carry a length of 0 to 31 in their low five bits, while
     * 0xda and 0xdb are followed by a 16- or 32-bit length.
     */
    private byte[] readRaw(int b) throws IOException {
        int size;
        if ((b & (0xe0)) == 0xa0) {
            size = b & 0x1f;
        } else {
            switch (b & 0xff) {
                case 0xda: // raw 16
                    size = readShortCount();
                    break;
                case 0xdb: // raw 32
                    size = getInt();
                    break;
                default:
                    throw new IOException("Invalid Array count: " + b);
            }
        }
        if (size == 0) {
            return new byte[0];
        }
        // For a ByteArrayInputStream, available() is the number of unread bytes, so a length
        // larger than what is left, or a negative 32-bit length, is rejected before the array is
        // allocated.
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid raw size: " + size);
        }
        byte[] bytes = new byte[size];
        in.read(bytes, 0, size);
        return bytes;
    }

    /**
     * Turns the signed short back into a 0 to 65535 count, for example -1 (0xffff) into 65535.
     */
    private int readShortCount() throws IOException {
        int s = getShort();
        return s < 0 ? (s + 0x10000) : s;
    }

    public MediaId unpack() throws IOException, MediaIdEncodingException {
        int count = 0;
        {
            // Only the one-byte array header 0x91 to 0x9f is recognised; any other first byte
            // leaves count at 0 and is rejected below.
            int b = getByte();
            if ((b & (0xf0)) == 0x90) {
                count = b & 0x0f;
            }
        }
        if (count <= 0) {
            throw new MediaIdEncodingException("count: " + count);
        }
        short type = (short) parseDigit(readByte());
        MediaId mediaId = new MediaId(MediaType.getMediaType(type));
        mediaId.setSequence(parseDigit(readByte()));
        int height;
        int width;
        // With more than two elements, the next byte is either the burn marker or the first byte
        // of the height, because the packer writes the burn flag only when it is true.
        if (count > 2) {
            int i = readByte() & 0xff;
            // burn flag (msgpack true)
            if (i == 0xc3) {
                mediaId.setBurn(true);
                height = (int) parseDigit(readByte());
                width = (int) parseDigit(readByte());
            } else {
                height = (int) parseDigit(i);
                width = (int) parseDigit(readByte());
            }
            mediaId.setHeight(height);
            mediaId.setWidth(width);
            // A factor is present only if the next byte is a raw marker (0xa0 to 0xbf, 0xda or
            // 0xdb); any other byte, including -1 at the end of input masked to 0xff, leaves the
            // factor unset.
            int factorLen = readByte() & 0xff;
            if (factorLen == 0xdb || (factorLen & 0xe0) == 0xa0 || factorLen == 0xda) {
                mediaId.setRandomFactor(readRaw(factorLen));
            }
        }
        close();
        return mediaId;
    }
}
