/*
 * A control packet carrying optional EXTRA bytes, encrypted with the packet's cipher when one is
 * set, and a HEARTBEAT value where 0 marks a ping and 1 a pong.
 */
package com.selrovel.lws.protocol;

import java.security.GeneralSecurityException;

public class ControlRequest extends Packet {

    public ControlRequest(int version) {
        super(version);
    }

    public ControlRequest(StreamCipher cipher, int version) {
        super(cipher, version);
    }

    public byte[] getExtraData() {
        byte[] extras = attributes.getByteArray(Attributes.Name.EXTRA);
        // Decrypts only when a cipher is set; crypto failures are rethrown unchecked.
        if (cipher != null && extras != null) {
            try {
                extras = cipher.decryptData(extras);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }
        return extras;
    }

    public boolean isPing() {
        // A missing HEARTBEAT reads as -1, so such a packet is neither ping nor pong.
        return attributes.getUnSignedShort(Attributes.Name.HEARTBEAT) == 0;
    }

    public boolean isPong() {
        return attributes.getUnSignedShort(Attributes.Name.HEARTBEAT) == 1;
    }

    public void ping() {
        // Replaces any earlier HEARTBEAT value, so ping then pong leaves a pong.
        attributes.putUnsignedShort(Attributes.Name.HEARTBEAT, 0);
    }

    public void pong() {
        attributes.putUnsignedShort(Attributes.Name.HEARTBEAT, 1);
    }

    public void putExtraData(byte[] extras) {
        // A null argument leaves any existing EXTRA value untouched.
        if (extras == null) {
            return;
        }
        if (cipher != null) {
            try {
                extras = cipher.encryptData(extras);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }
        attributes.putByteArray(Attributes.Name.EXTRA, extras);
    }

}
