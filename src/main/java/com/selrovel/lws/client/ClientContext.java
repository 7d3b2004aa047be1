/*
 * Drives the client side of the handshake and then turns incoming bytes into delivered data and
 * listener events. helloRequest() builds the first packet, either resuming a stored session with
 * its AES key or generating a fresh AES key to send for a named server. Incoming bytes go through
 * onReadBytes(), which decodes complete packets and routes a hello response to onHelloResponse().
 * That method checks the status, verifies the key signature for fresh sessions and records any new
 * session. The cipher and version set here are shared with the ping/pong packets built later.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Context;
import com.selrovel.lws.protocol.ControlRequest;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.HelloResponse;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsListener;
import com.selrovel.lws.protocol.LwsSession;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;
import com.selrovel.lws.protocol.Utils;

import java.nio.ByteBuffer;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

public class ClientContext extends Context {
    private final String serverName;
    private final byte[] publicKey;
    private final String userAgent;
    private LwsSession session;

    public ClientContext(String serverName, byte[] pubKey, String userAgent, LwsSession session) {
        this.serverName = serverName;
        this.publicKey = pubKey;
        this.userAgent = userAgent;
        // The session is copied only when it has an id, so an id-less session leaves session null
        // and forces a full handshake.
        if (session != null && session.getId() != null) {
            this.session = new LwsSession(session.getId(), session.getAesKey(), session.getExpire(), session.getVersion());
        }
    }

    public StreamCipher getCipher() {
        return cipher;
    }

    public byte[] getPubKey() {
        return publicKey;
    }

    public LwsSession getSession() {
        return session;
    }

    public String getSni() {
        return serverName;
    }

    /**
     * Must run before any packet is decoded, since it sets the cipher used to decode responses.
     */
    public HelloRequest helloRequest() throws LwsException {
        // A fresh cipher with the server's RSA public key is only set up when a server name is
        // given; otherwise the inherited cipher is kept.
        if (!Utils.isNullOrEmpty(serverName)) {
            this.cipher = new StreamCipher();
            try {
                cipher.initPublicRsaKey(publicKey);
            } catch (Exception e) {
                throw new LwsException(e);
            }
        }

        HelloRequest request = PacketFactory.request(cipher, version);
        // Resumption needs an id, a positive version and an unexpired session; the request then
        // carries only the id, and the stored AES key is reloaded into the cipher.
        if(session != null && session.getId() != null && session.getVersion() > 0 && !session.isExpire()) {
            request.sessionId(session.getId());
            request.userAgent(userAgent);
            try {
                cipher.initAESKey(session.getAesKey());
            } catch (Exception e) {
                throw new LwsException(e);
            }
        } else if (!Utils.isNullOrEmpty(serverName)) {
            try {
                cipher.genAESKey();
            } catch (Exception e) {
                throw new LwsException(e);
            }
            request.key(cipher.getAESKey());
            request.sni(serverName);
            request.userAgent(userAgent);
        }

        // Protocol versions above 0 carry a random starting sequence for this side.
        if (version > 0) {
            localSeq = Utils.randomInt();
            request.setSeqChecksum(localSeq, 0);
        }
        return request;
    }

    public void onHelloResponse(HelloResponse response, LwsListener listener) {
        int status = response.result();

        // 410 means the session cannot be resumed: it is dropped and version set to 1 so the next
        // helloRequest() does a full handshake.
        if (status == 410) {
            session = null;
            version = 1;
            listener.refreshSession();
            return;
        }

        // Only 200 and 411 continue; 411 completes setup but then asks the listener to
        // re-authenticate.
        if (status != 200 && status != 411) {
            listener.onFailed("handShake failed, return code: " + status);
            return;
        }

        // With no stored session the AES key was freshly sent, so the server's signature over it
        // is checked against the RSA key.
        if (session == null || session.getId() == null) {
            try {
                cipher.verifyData(cipher.getAESKey(), response.sign());
            } catch (SignatureException e) {
                listener.onFailed("handShake failed, aeskey verify failed");
                return;
            }
        }
        // The server's version and sequence replace the local ones for later packets.
        version = response.version;
        peerSeq = response.getSequence();
        int expire = 0;
        // A returned session id becomes the new stored session with the current AES key; expire
        // stays 0 if the response omits it.
        if (response.attributes.containsAttribute(Attributes.Name.SESSION_ID)) {
            byte[] sid = response.sessionId();
            if(response.attributes.containsAttribute(Attributes.Name.EXPIRE)) {
                expire = response.expire();
            }
            if (sid != null){
                session = new LwsSession(sid, cipher.getAESKey(), expire, version);
            }
        }
        if (411 == status) {
            listener.reAuth();
        } else {
            listener.onHandshakeDone();
        }
    }

    public void onReadBytes(ByteBuffer buffer, List<byte[]> out, LwsListener listener) {
        // Appends the new bytes to the carry-over buffer, then flips it so decode reads from the
        // start of any partial packet left last time.
        readBuffer.put(buffer);
        readBuffer.flip();

        List<Packet> packets = new ArrayList<Packet>();
        ClientSideCodec.decode(cipher, readBuffer, packets);
        for (Packet packet : packets) {
            if (packet instanceof Data) {
                Data data = ((Data) packet);

                if (data.body() != null && data.body().length > 0) {
                    byte[] rdata = null;
                    try {
                        rdata = onDataPacket(data);
                    } catch (LwsException e) {
                        listener.onFailed("read data packet error");
                        return;
                    }
                    if (rdata != null) {
                        out.add(rdata);
                    }
                }
            } else if (packet instanceof ControlRequest) {
                ControlRequest controlRequest = ((ControlRequest) packet);

                // Extra data wins over the ping/pong flags, so a control packet with extra data
                // reports only onControl.
                byte[] extra = controlRequest.getExtraData();
                if (extra != null) {
                    listener.onControl(extra);
                } else if (controlRequest.isPing()) {
                    listener.onPing();
                } else if (controlRequest.isPong()) {
                    listener.onPong();
                }
            } else if (packet instanceof HelloResponse) {
                onHelloResponse((HelloResponse) packet, listener);
            } else {
                listener.onFailed("read package error");
                return;
            }
        }

        // Moves any incomplete trailing packet to the front so the next call can append to it.
        readBuffer.compact();
    }

    /**
     * Uses the cipher and version set during the handshake, so it is valid only after
     * helloRequest().
     */
    public ControlRequest ping() {
        ControlRequest ping = new ControlRequest(cipher, version);
        ping.ping();
        return ping;
    }

    public ControlRequest pong() {
        ControlRequest pong = new ControlRequest(cipher, version);
        pong.pong();
        return pong;
    }

    public void setSession(LwsSession session) {
        this.session = session;
    }
}
