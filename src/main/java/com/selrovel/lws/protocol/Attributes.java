/*
 * Holds a packet's attributes as type-length-value records, with one list of byte arrays per Name
 * ordinal, and converts them to and from wire bytes. Each record is a 2-byte AttHeader followed by
 * its value. load walks a byte array record by record, dump writes every list in ordinal order,
 * and length gives the byte count dump will write. Typed getters and putters wrap values as byte
 * arrays. ChunkAtt and AttHeader encode the fixed layouts that load, dump and callers rely on.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Attributes {

    /**
     * Order matters here: the ordinal is both the 4-bit type written on the wire and the index
     * into values, so reordering changes the encoding. The 14 constants fit within the 16 types
     * the header allows.
     */
    public enum Name {
        RESULT,          // result code
        KEY,
        EXPIRE,
        SIGN,
        USER_AGENT,      // user agent
        SESSION_ID,      // session id
        SNI,             // SNI
        EXTRA,           // extra data
        KEEPALIVE,
        REALIP,
        VIA,
        CHUNK,           // chunk data, 2bytes chunk id + 4bytes total length
        SEQ_CHECKSUM,    // sequence and checksum
        HEARTBEAT;       // 0: ping, 1: pong

    }

    /**
     * The value is 6 bytes: a 2-byte chunk id, then the 4-byte total length of the reassembled
     * data, big-endian as ByteBuffer writes them.
     */
    public static class ChunkAtt {
        public int chunkId = 0;
        public long chunkCount = 0;

        ChunkAtt() {}

        public byte[] dump() {
            ByteBuffer b = ByteBuffer.allocate(Short.SIZE / 8 + Integer.SIZE / 8);
            // The casts keep only the low 16 bits of chunkId and the low 32 bits of chunkCount.
            b.putShort((short) chunkId);
            b.putInt((int) chunkCount);

            // The flip limits the buffer to the six written bytes before it is handed to
            // Utils.toBytes.
            b.flip();
            return Utils.toBytes(b);
        }

        public void load(byte[] chunkAttValue) {
            chunkId = Utils.readUnsignedShort(chunkAttValue, 0,2);
            chunkCount = Utils.readUnsignedInt(chunkAttValue, 2, 4);
        }
    }

    public static class AttHeader {
        /*
         *  2 bytes: the high 4 bits hold the type, the low 12 bits hold the length
         *
         *  length 为attribute value占用的字节长度
         */
        public static final int SIZE = 2;
        public int type;
        public int length;

        public AttHeader() {}

        public AttHeader(int type, int vlength) {
            this.type = type;
            this.length = vlength;
        }

        public byte[] dump() {
            ByteBuffer buffer = ByteBuffer.allocate(AttHeader.SIZE);
            // type must be 0-15 and length 0-4095; larger values are not masked and spill into the
            // other field or are cut off by the short cast. Example: CHUNK (ordinal 11) with a
            // 6-byte value gives 0xB006.
            int header = ((type << 12) | length);
            buffer.putShort((short) header);
            return buffer.array();
        }

        public void load(byte[] bytes) {
            if (null == bytes || bytes.length < AttHeader.SIZE) {
                throw new IllegalArgumentException("header byte array mismatched");
            }
            short header = Utils.toShort(bytes, 0, 2);
            // The short is sign-extended when promoted, so masking before the shift is required:
            // 0xB006 becomes 0xFFFFB006, and & 0xF000 then >> 12 yields 11.
            type = (short) ((header & 0xF000) >> 12);
            length = header & 0x0FFF;
        }
    }

    /**
     * Each slot stays null until a value is stored for that name; elements are byte arrays.
     */
    final List[] values = new ArrayList[Name.values().length];

    /**
     * Every entry is counted, so repeated VIA values each add one.
     */
    public int attsCounter() {
        int counter = 0;
        for (List value : values) {
            if (value != null) {
                counter += value.size();
            }
        }
        return counter;
    }

    public boolean containsAttribute(Name name) {
        return values[name.ordinal()] != null && values[name.ordinal()].size() > 0;
    }

    public byte[] getByteArray(Name name) {
        return getByteArray(name, 0);
    }

    /**
     * An index past the list size makes list.get throw.
     */
    public byte[] getByteArray(Name name, int index) {
        List list = values[name.ordinal()];
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return (byte[]) list.get(index);
        }
    }

    public String getString(Name name) {
        return getString(name, 0);
    }

    public String getString(Name name, int index) {
        byte[] data = getByteArray(name, index);
        // Decodes with the platform default charset, the same one putString encodes with.
        return data == null ? null : new String(data);
    }

    public int getUnSignedShort(Name name) {
        return getUnSignedShort(name, 0);
    }

    /**
     * Returns -1 when the name is absent, which cannot equal any decoded 2-byte value.
     */
    public int getUnSignedShort(Name name, int index) {
        List list = values[name.ordinal()];
        if (list == null || list.size() == 0) {
            return -1;
        } else {
            return (int) Utils.bytesToLong((byte[]) list.get(index));
        }
    }

    public long getUnsignedInt(Name name) {
        return getUnsignedInt(name, 0);
    }

    public long getUnsignedInt(Name name, int index) {
        List list = values[name.ordinal()];
        if (list == null || list.size() == 0) {
            return -1;
        } else {
            return Utils.bytesToLong((byte[]) list.get(index));
        }
    }

    /**
     * Matches what dump writes: 2 header bytes plus the value for each entry. Example: a 6-byte
     * CHUNK and a 2-byte HEARTBEAT give 8 + 4 = 12.
     */
    public int length() {
        int length = 0;
        for (List list : values) {
            if (list != null) {
                for (byte[] value : (List<byte[]>) list) {
                    length += AttHeader.SIZE + value.length;
                }
            }
        }
        return length;
    }

    public void load(byte[] bytes) {
        load(bytes, Integer.MAX_VALUE);
    }

    /**
     * Records are appended to existing lists, not replacing them; maxAtts 0 reads nothing. bytes
     * must hold at least 2 bytes. A type of 14 or 15 has no slot, so the values access throws.
     */
    public void load(byte[] bytes, int maxAtts) {
        int cursor = 0;
        for (int i = 0; i < maxAtts; i++) {
            AttHeader header = new AttHeader();
            byte[] buf = new byte[AttHeader.SIZE];
            System.arraycopy(bytes, cursor, buf, 0, AttHeader.SIZE);
            header.load(buf);

            // Checked before copying, so a record whose declared length runs past the array is
            // dropped instead of overrunning it.
            if (bytes.length < cursor + header.length + AttHeader.SIZE) {
                break;
            }

            buf = new byte[header.length];
            System.arraycopy(bytes, cursor + AttHeader.SIZE, buf, 0, header.length);

            if (null == values[header.type]) {
                List list = new ArrayList();
                list.add(buf);
                values[header.type] = list;
            } else {
                values[header.type].add(buf);
            }

            cursor = cursor + header.length + AttHeader.SIZE;
            // Example: a 10-byte array with one 6-byte record leaves cursor 8. Only 2 bytes
            // remain, so the loop ends, and a trailing zero-length record is never read.
            if (bytes.length - cursor <= AttHeader.SIZE) {
                break;
            }
        }
    }

    /**
     * Output follows ordinal order, not insertion order. buffer needs length() bytes free, or put
     * throws BufferOverflowException.
     */
    public void dump(ByteBuffer buffer) {
        for (int j = 0; j < values.length; j++) {
            List list = values[j];
            if (list != null) {
                for (byte[] value : (List<byte[]>) list) {
                    AttHeader header = new AttHeader(j, value.length);
                    byte[] headerBytes = header.dump();
                    buffer.put(headerBytes);
                    buffer.put(value);
                }
            }
        }
    }

    public void putString(Name name, String data) {
        putByteArray(name, data.getBytes());
    }

    public void putUnsignedShort(Name name, int value) {
        // VIA is the only name whose numeric puts append to an existing list; the first VIA put
        // and every other name replace the list.
        if (Name.VIA.equals(name) && values[name.ordinal()] != null) {
            values[name.ordinal()].add(Utils.longToBytes(value, 2));
        } else {
            List list = new ArrayList();
            list.add(Utils.longToBytes(value, 2));
            values[name.ordinal()] = list;
        }
    }

    public void putUnsignedInt(Name name, long value) {
        if (Name.VIA.equals(name) && values[name.ordinal()] != null) {
            values[name.ordinal()].add(Utils.longToBytes(value, 4));
        } else {
            List list = new ArrayList();
            list.add(Utils.longToBytes(value, 4));
            values[name.ordinal()] = list;
        }
    }

    /**
     * Replaces every earlier value for the name, including accumulated VIA entries. The array is
     * stored by reference, not copied.
     */
    public void putByteArray(Name name, byte[] data) {
        List list = new ArrayList();
        list.add(data);
        values[name.ordinal()] = list;
    }

}
