/*
 * Builds and parses the client's handshake frame. The full constructor stores the three prefix
 * fields and adds each non-null attribute. toBytes writes the 4-byte prefix and then the dumped
 * attributes, and load reads the same layout back, so a frame from toBytes round-trips through
 * load.
 */
package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;

import java.nio.ByteBuffer;

/**
 * The client's handshake frame of the lws channel. Body: flags (1 byte), key version (1 byte),
 * key id (2 bytes), then the attributes KEY (client public key, new session), SNI, SESSION_ID
 * (resumed session), USER_AGENT and EXTRA.
 */
public class HandshakeResult extends Frame {

    /**
     * These three fields live outside the attributes; only the 4-byte body prefix carries them.
     */
    private byte flags;
    private int keyId;
    private int keyVersion;

    public HandshakeResult(int version) {
        super(version);
    }

    public HandshakeResult(int version, byte flags, byte[] publicKey, String sni, byte[] session,
                           String userAgent, int keyId, int keyVersion, String extra) {
        super(version);
        this.flags = flags;
        this.keyId = keyId;
        this.keyVersion = keyVersion;
        // A null argument adds no attribute at all, so the matching getter then reads an absent
        // attribute.
        if (publicKey != null) {
            attributes.putByteArray(Attributes.Name.KEY, publicKey);
        }
        if (sni != null) {
            attributes.putString(Attributes.Name.SNI, sni);
        }
        if (session != null) {
            attributes.putByteArray(Attributes.Name.SESSION_ID, session);
        }
        if (userAgent != null) {
            attributes.putString(Attributes.Name.USER_AGENT, userAgent);
        }
        if (extra != null) {
            attributes.putString(Attributes.Name.EXTRA, extra);
        }
    }

    @Override
    public int type() {
        return TYPE_HANDSHAKE;
    }

    public byte getFlags() {
        return flags;
    }

    public int getKeyId() {
        return keyId;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] getPublicKey() {
        return attributes.getByteArray(Attributes.Name.KEY);
    }

    public String getSni() {
        return attributes.getString(Attributes.Name.SNI);
    }

    public byte[] getSession() {
        return attributes.getByteArray(Attributes.Name.SESSION_ID);
    }

    public String getUserAgent() {
        return attributes.getString(Attributes.Name.USER_AGENT);
    }

    public String getExtra() {
        return attributes.getString(Attributes.Name.EXTRA);
    }

    @Override
    public byte[] toBytes() {
        // ByteBuffer writes big-endian by default; keyVersion keeps only its low 8 bits and keyId
        // its low 16, so keyId 0x0102 is written as 01 02.
        byte[] prefix = ByteBuffer.allocate(4).put(flags).put((byte) keyVersion).putShort((short) keyId).array();
        byte[] atts = FrameEncoder.dumpAttributes(attributes, null);
        byte[] body = new byte[prefix.length + atts.length];
        System.arraycopy(prefix, 0, body, 0, prefix.length);
        System.arraycopy(atts, 0, body, prefix.length, atts.length);
        return body;
    }

    @Override
    protected void load(byte[] body, int attsCount) throws FrameDecoder.FrameException {
        // Fewer than 4 bytes cannot hold the prefix; the attributes are read from offset 4 on.
        if (body.length < 4) {
            throw new FrameDecoder.FrameException("handshake too short");
        }
        flags = body[0];
        keyVersion = body[1] & 0xFF;
        // The reads are unsigned, so bytes 0xFF 0xFE give keyId 65534, matching what toBytes
        // wrote.
        keyId = ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
        attributeBytes(attributes, body, 4, attsCount);
    }
}
