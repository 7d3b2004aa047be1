/*
 * Builds the concrete packets, with either a stream cipher or none. The hello helpers fill in the
 * standard attributes. newInstance turns a Packet.Type code into an empty packet of the matching
 * class, ready for load.
 */
package com.selrovel.lws.protocol;

import java.util.Objects;

public class PacketFactory {
    public static HelloRequest request(StreamCipher cipher, int version) {
        return new HelloRequest(cipher, version);
    }

    /**
     * A null or empty SNI takes a cipher-less path that sets only the SNI and user agent and
     * stores no key. Otherwise the given cipher is used and the key is attached.
     */
    public static HelloRequest request(StreamCipher cipher, int version, byte[] key, String sni, String userAgent) {
        if (Utils.isNullOrEmpty(sni)) {
            HelloRequest request = new HelloRequest(version);
            request.sni(sni);
            request.userAgent(userAgent);
            return request;
        }

        HelloRequest request = new HelloRequest(cipher, version);
        request.sni(sni);
        if (userAgent != null) {
            request.userAgent(userAgent);
        }
        request.key(key);
        return request;
    }

    public static HelloResponse response(StreamCipher cipher, int version, int result, int expire, byte[] sessionId, byte[] sign) {
        // Without a cipher the response has no sign attribute, so sign() should not be read on it.
        if (cipher == null) {
            HelloResponse response = new HelloResponse(version);
            response.result(result);
            response.expire(expire);
            response.sessionId(sessionId);
            return response;
        }

        HelloResponse response = new HelloResponse(cipher, version);
        response.result(result);
        response.expire(expire);
        // The session id is set before the signature. The signature passed in is signed again by
        // sign(byte[]).
        response.sessionId(sessionId);
        response.sign(sign);
        return response;
    }

    public static Data data(StreamCipher cipher, int version, byte[] body) {
        Objects.requireNonNull(body, "body");
        Data data = new Data(cipher, version);
        data.body(body);
        return data;
    }

    /**
     * Any code outside 0 to 3 throws, so a header type that no packet class handles is rejected
     * here.
     */
    public static Packet newInstance(int type, int version, StreamCipher cipher) {
        switch (type) {
            case Packet.Type.RESP:
                return new HelloResponse(cipher, version);
            case Packet.Type.REQ:
                return new HelloRequest(cipher, version);
            case Packet.Type.CONTROL:
                return new ControlRequest(cipher, version);
            case Packet.Type.DATA:
                return new Data(cipher, version);
            default:
                throw new RuntimeException("unknown type: " + type);
        }
    }
}
