package com.selrovel.protocol.android;

import com.selrovel.lws.protocol.Attributes;

/**
 * The server's answer to a handshake: RESULT (status code: 200 done, 411 done but refresh the
 * session, 403 forbidden, 410 session gone), and on success SESSION_ID (session token), EXPIRE
 * (seconds, 4 bytes), KEY (session secret) and EXTRA.
 */
public class HandshakeResponse extends Frame {

    public HandshakeResponse(int version) {
        super(version);
    }

    @Override
    public int type() {
        return TYPE_HANDSHAKE_RESPONSE;
    }

    public int getCode() {
        return attributes.getUnSignedShort(Attributes.Name.RESULT);
    }

    public void setCode(int code) {
        attributes.putUnsignedShort(Attributes.Name.RESULT, code);
    }

    public byte[] getToken() {
        return attributes.getByteArray(Attributes.Name.SESSION_ID);
    }

    public void setToken(byte[] token) {
        attributes.putByteArray(Attributes.Name.SESSION_ID, token);
    }

    /**
     * Seconds the token stays valid, 0 when not given.
     */
    public long getExpire() {
        return Math.max(0L, attributes.getUnsignedInt(Attributes.Name.EXPIRE));
    }

    public void setExpire(long seconds) {
        attributes.putUnsignedInt(Attributes.Name.EXPIRE, seconds);
    }

    public byte[] getSecret() {
        return attributes.getByteArray(Attributes.Name.KEY);
    }

    public void setSecret(byte[] secret) {
        attributes.putByteArray(Attributes.Name.KEY, secret);
    }

    public byte[] getExtra() {
        return attributes.getByteArray(Attributes.Name.EXTRA);
    }

    public void setExtra(byte[] extra) {
        attributes.putByteArray(Attributes.Name.EXTRA, extra);
    }

    @Override
    public byte[] toBytes() {
        return FrameEncoder.dumpAttributes(attributes, null);
    }

    @Override
    protected void load(byte[] body, int attsCount) {
        attributeBytes(attributes, body, 0, attsCount);
    }
}
