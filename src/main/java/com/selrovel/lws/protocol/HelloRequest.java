/*
 * Builds the hello request that opens a session, storing its fields as named attributes. Strings
 * such as SNI, user agent, via and real IP go in as they are, while the key is encrypted through
 * the stream cipher when one is set and only padded when none is. Reading the key reverses
 * whichever path was used, so the request must be built and read with the same cipher state.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class HelloRequest extends Packet {

    public HelloRequest(int version) {
        super(version);
    }

    public HelloRequest(StreamCipher cipher, int version) {
        super(cipher, version);
    }

    public void sni(String sni) {
        attributes.putString(Attributes.Name.SNI, sni);
    }

    public void userAgent(String userAgent) {
        attributes.putString(Attributes.Name.USER_AGENT, userAgent);
    }

    /**
     * Via values build up as a comma-separated list, so adding "a" and then "b" stores "a,b".
     */
    public void addVia(String via) {
        String oldVia = attributes.getString(Attributes.Name.VIA);
        if (oldVia == null) {
            attributes.putString(Attributes.Name.VIA, via);
        } else {
            attributes.putString(Attributes.Name.VIA, oldVia + "," + via);
        }
    }

    public String via() {
        return attributes.getString(Attributes.Name.VIA);
    }

    public void realIp(String realIp) {
        attributes.putString(Attributes.Name.REALIP, realIp);
    }

    public String realIp() {
        return attributes.getString(Attributes.Name.REALIP);
    }

    public byte[] sessionId() {
        return attributes.getByteArray(Attributes.Name.SESSION_ID);
    }

    public String sni() {
        return attributes.getString(Attributes.Name.SNI);
    }

    public String userAgent() {
        return attributes.getString(Attributes.Name.USER_AGENT);
    }

    public void sessionId(byte[] sessionId) {
        attributes.putByteArray(Attributes.Name.SESSION_ID, sessionId);
    }

    /**
     * With a null key, the cipher-less branch fails on key.length before anything is stored.
     */
    public void key(byte[] key) {
        try {
            if (cipher != null) {
                attributes.putByteArray(Attributes.Name.KEY, cipher.encryptKey(key));
            } else {
                attributes.putByteArray(Attributes.Name.KEY, Utils.padding(key, 0, key.length));
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the getters above, a missing key throws here rather than returning null. Security
     * exceptions from decryption are rethrown unchecked.
     */
    public byte[] key() {
        try {
            byte[] key = attributes.getByteArray(Attributes.Name.KEY);
            if (key == null) {
                throw new RuntimeException("hello request key empty");
            }
            if (cipher != null) {
                return cipher.decryptKey(key);
            }
            return Utils.unpadding(key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] dump() {
        // The buffer is sized from the current attributes, so every setter call has to come before
        // dump.
        ByteBuffer buffer = ByteBuffer.allocate(lenOfAttributes());
        attributes.dump(buffer);

        ((Buffer) buffer).flip();
        return Utils.toBytes(buffer);
    }
}
