package com.selrovel.protocol.android;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.GeneralSecurityException;
import java.util.Base64;

/**
 * Key material of a new lws session: a fresh X25519 key pair whose public half goes into the
 * handshake, and the unwrapping of the server key the app ships (Base64 text or raw bytes).
 */
public class CryptoHelper {

    private final KeyPair keyPair;

    public CryptoHelper() {
        KeyPair pair;
        try {
            pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        } catch (GeneralSecurityException e) {
            pair = null;
        }
        keyPair = pair;
    }

    /**
     * The X.509 encoding of this session's public key, or null where the platform has no X25519.
     */
    public byte[] getPublicKey() {
        return keyPair == null ? null : keyPair.getPublic().getEncoded();
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * The key blob inside keyData: Base64 text is decoded, anything else is taken as is.
     */
    public byte[] unwrap(byte[] keyData) {
        if (keyData == null) {
            return new byte[0];
        }
        String text = new String(keyData, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        if (!text.isEmpty() && text.matches("[A-Za-z0-9+/=_-]+")) {
            try {
                return text.indexOf('-') >= 0 || text.indexOf('_') >= 0
                        ? Base64.getUrlDecoder().decode(text) : Base64.getDecoder().decode(text);
            } catch (IllegalArgumentException e) {
                return keyData.clone();
            }
        }
        return keyData.clone();
    }
}
