package com.selrovel.protocol.android;

import java.util.Arrays;

/**
 * The server key a handshake is made against: key id (2 bytes, big-endian), key version (1 byte)
 * and the server's public key (the rest). A blob shorter than the 3-byte prefix is taken as a bare
 * key with id and version 0.
 */
public class HandshakeParams {

    private final int keyId;
    private final int keyVersion;
    private final byte[] serverKey;

    public HandshakeParams(byte[] keyBlob) {
        if (keyBlob == null) {
            keyBlob = new byte[0];
        }
        if (keyBlob.length < 3) {
            keyId = 0;
            keyVersion = 0;
            serverKey = keyBlob.clone();
        } else {
            keyId = ((keyBlob[0] & 0xFF) << 8) | (keyBlob[1] & 0xFF);
            keyVersion = keyBlob[2] & 0xFF;
            serverKey = Arrays.copyOfRange(keyBlob, 3, keyBlob.length);
        }
    }

    public int getKeyId() {
        return keyId;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] getServerKey() {
        return serverKey.clone();
    }
}
