/*
 * Base for all protocol packets. Each one holds a version, an optional stream cipher and an
 * attribute set that load fills and dump encodes. The sequence number and checksum are packed into
 * 4 bytes and stored under the SEQ_CHECKSUM attribute, encrypted when a cipher is present. The
 * getters decode that attribute again on every call, so after a load they return the received
 * values.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class Packet {

    /**
     * These codes must match the cases in PacketFactory.newInstance so that a packet's type() can
     * rebuild the same class.
     */
    public interface Type {
        int RESP = 0;
        int REQ = 1;
        int CONTROL = 2;
        int DATA = 3;
    }

    public int version;
    protected int sequence = 0;
    protected int checkSum = 0;
    public final Attributes attributes = new Attributes();
    protected StreamCipher cipher;

    public Packet(int version) {
        this(null, version);
    }

    public Packet(StreamCipher cipher, int version) {
        this.cipher = cipher;
        this.version = version;
    }

    public void setStreamCipher(StreamCipher cipher) {
        this.cipher = cipher;
    }

    /**
     * The check compares exact classes, so a subclass of any of these types falls through to the
     * exception.
     */
    public int type() {
        Class clazz = getClass();
        if (clazz == HelloResponse.class) {
            return Type.RESP;
        } else if (clazz == HelloRequest.class) {
            return Type.REQ;
        } else if (clazz == ControlRequest.class) {
            return Type.CONTROL;
        } else if (clazz == Data.class) {
            return Type.DATA;
        } else {
            throw new RuntimeException("Unregistered packet type: " + clazz);
        }
    }

    public int countOfAttributes() {
        return attributes.attsCounter();
    }

    public int lenOfAttributes() {
        return attributes.length();
    }

    public void load(byte[] data) {
        // Integer.MAX_VALUE as the limit means every attribute in the data is read.
        loadWithAtts(data, Integer.MAX_VALUE);
    }

    public void loadWithAtts(byte[] data, int maxAtts) {
        attributes.load(data, maxAtts);
    }

    public byte[] dump() {
        ByteBuffer buffer = ByteBuffer.allocate(lenOfAttributes());
        attributes.dump(buffer);

        ((Buffer) buffer).flip();
        return Utils.toBytes(buffer);
    }

    /**
     * Writes two big-endian 16-bit fields, sequence first and then checksum. Each value is cut to
     * its low 16 bits, so a sequence of 70000 is stored as 4464.
     */
    protected byte[] packSeqCheckSum() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putShort((short) sequence);
        buffer.putShort((short) checkSum);

        ((Buffer) buffer).flip();
        return Utils.toBytes(buffer);
    }

    private void loadSeqChecksum() {
        byte[] seqCheck = attributes.getByteArray(Attributes.Name.SEQ_CHECKSUM);
        if (seqCheck != null) {
            seqChecksum(seqCheck);
        }
    }

    protected void unpackSeqCheckSum(byte[] data) {
        sequence = Utils.readUnsignedShort(data, 0, 2);
        checkSum = Utils.readUnsignedShort(data, 2, 2);
    }

    /**
     * The attribute is written with the cipher in place at call time, so setStreamCipher must be
     * called first if encryption is wanted.
     */
    public void setSeqChecksum(int sequence, int checkSum) {
        this.sequence = sequence;
        this.checkSum = checkSum;
        try {
            if (cipher != null) {
                attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, cipher.encryptData(packSeqCheckSum()));
            } else {
                attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, packSeqCheckSum());
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    protected void seqChecksum(byte[] encrypted) {
        try {
            if (cipher != null) {
                byte[] clearSeqChecksum = cipher.decryptData(encrypted);
                unpackSeqCheckSum(clearSeqChecksum);
            } else {
                unpackSeqCheckSum(encrypted);
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only changes the field. Once a SEQ_CHECKSUM attribute exists, getSequence reloads from it,
     * and this value is lost unless setSeqChecksum is called.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        loadSeqChecksum();
        return sequence;
    }

    public int getCheckSum() {
        loadSeqChecksum();
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }
}
