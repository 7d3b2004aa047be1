/*
 * A data packet on the wire is its attribute records followed by the raw payload. The whole is
 * encrypted with the cipher when one is set, and otherwise padded through Utils.padding. For
 * version > 0, dump computes the payload checksum and stores sequence and checksum under
 * SEQ_CHECKSUM before serializing. loadWithAtts reverses this, taking whatever follows the parsed
 * records as payload.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class Data extends Packet {

    /**
     * Starts empty, so lenOfAttributes and dump work before body is set.
     */
    byte[] payload = new byte[0];

    public Data(int version) {
        super(version);
    }

    public Data(StreamCipher cipher, int version) {
        super(cipher, version);
    }

    public byte[] body() {
        return payload;
    }

    public void body(byte[] payload) {
        this.payload = payload;
    }

    @Override
    protected void seqChecksum(byte[] bytes) {
        unpackSeqCheckSum(bytes);
    }

    @Override
    public void setSeqChecksum(int sequence, int checkSum) {
        this.sequence = sequence;
        this.checkSum = checkSum;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public int getCheckSum() {
        return checkSum;
    }

    @Override
    public byte[] dump() {
        if (version > 0) {
            // The checksum is taken at dump time so it matches the payload actually sent. The
            // sequence must already be set, as Context does.
            setCheckSum(Utils.checksum(payload));
            byte[] seqAndChecksum = packSeqCheckSum();
            attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, seqAndChecksum);
        }
        // The size is taken after SEQ_CHECKSUM is stored, so that record is included and the
        // buffer is filled exactly.
        ByteBuffer b = ByteBuffer.allocate(lenOfAttributes());
        this.attributes.dump(b);

        b.put(payload);
        b.flip();
        byte[] unencrypted = Utils.toBytes(b);
        if (cipher != null) {
            try {
                return cipher.encryptData(unencrypted);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }
        return Utils.padding(unencrypted, 0, unencrypted.length);
    }

    @Override
    public int lenOfAttributes() {
        return payload.length + attributes.length();
    }

    @Override
    public void load(byte[] bytes) {
        // Passes maxAtts 0, so no records are parsed and all decrypted bytes become payload.
        loadWithAtts(bytes, 0);
    }

    @Override
    public void loadWithAtts(byte[] bytes, int maxAtts) {
        byte[] decryptData;
        if (cipher != null) {
            try {
                decryptData = cipher.decryptData(bytes);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        } else {
            decryptData = Utils.unpadding(bytes);
        }
        attributes.load(decryptData, maxAtts);
        byte[] seqAndChecksum = attributes.getByteArray(Attributes.Name.SEQ_CHECKSUM);
        if (null != seqAndChecksum) {
            unpackSeqCheckSum(seqAndChecksum);
        }
        // attributes.length() counts every attribute held, including any present before this load.
        int payloadStart = attributes.length();
        int payloadLength = decryptData.length - attributes.length();
        payload = new byte[payloadLength];
        System.arraycopy(decryptData, payloadStart, payload, 0, payloadLength);
    }
}
