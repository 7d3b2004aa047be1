/*
 * Carries the server's answer to a hello request: a result code, an expiry value, a session id and
 * a signature, each stored as an attribute. The session id and signature go through the stream
 * cipher's data encryption when a cipher is set and are padded when none is. The getters undo the
 * same step, so they only give the original bytes back when the reader uses the same cipher
 * setting as the writer.
 */
package com.selrovel.lws.protocol;

import java.security.GeneralSecurityException;

public class HelloResponse extends Packet {

    /**
     * Result codes written with result(int). OK is 200, EXPIRE is 410 and Unauthorized is 411.
     */
    public interface Code {
        int OK = 200;
        int Unauthorized = 411;
        int EXPIRE = 410;
    }

    public HelloResponse(int version) {
        this(null, version);
    }

    public HelloResponse(StreamCipher cipher, int version) {
        super(cipher, version);
    }

    public void result(int result) {
        // Stored as an unsigned short, so the result and the expiry seconds are meant to stay
        // between 0 and 65535.
        attributes.putUnsignedShort(Attributes.Name.RESULT, result);
    }

    public int result() {
        return attributes.getUnSignedShort(Attributes.Name.RESULT);
    }

    public void expire(int seconds) {
        attributes.putUnsignedShort(Attributes.Name.EXPIRE, seconds);
    }

    public int expire() {
        return attributes.getUnSignedShort(Attributes.Name.EXPIRE);
    }

    /**
     * Encrypted only when a cipher is set. Without one, the bytes are padded before they are stored.
     */
    public void sessionId(byte[] sessionId) {
        if (cipher != null) {
            try {
                attributes.putByteArray(Attributes.Name.SESSION_ID, cipher.encryptData(sessionId));
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        } else {
            attributes.putByteArray(Attributes.Name.SESSION_ID, Utils.padding(sessionId, 0, sessionId.length));
        }
    }

    public byte[] sessionId() {
        try {
            byte[] sessionId = attributes.getByteArray(Attributes.Name.SESSION_ID);
            // A missing or zero-length session id gives null rather than an exception, so callers
            // must check for null.
            if (sessionId == null || sessionId.length == 0) {
                return null;
            }
            if (cipher != null) {
                return cipher.decryptData(sessionId);
            }
            return Utils.unpadding(sessionId);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs the given bytes with the cipher, then stores the signature using the same
     * encrypt-or-pad choice as the session id. Any failure is rethrown unchecked.
     */
    public void sign(byte[] encryptedKey) {
        try {
            byte[] sign = this.cipher.signData(encryptedKey);
            if (cipher != null) {
                attributes.putByteArray(Attributes.Name.SIGN, cipher.encryptData(sign));
            } else {
                attributes.putByteArray(Attributes.Name.SIGN, Utils.padding(sign, 0, sign.length));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses the step in sign(byte[]), and wraps every exception from reading or decrypting in a
     * RuntimeException.
     */
    public byte[] sign() {
        try {
            byte[] sign = attributes.getByteArray(Attributes.Name.SIGN);
            if (cipher != null) {
                return cipher.decryptData(sign);
            }
            return Utils.unpadding(sign);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
