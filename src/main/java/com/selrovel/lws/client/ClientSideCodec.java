/*
 * Frames packets on the client side as a 4-byte header followed by a body whose length the header
 * gives. decode() pulls as many complete frames as the buffer holds, leaving a trailing partial
 * frame unread. encode() builds the same layout from a packet.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Header;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;

import java.nio.ByteBuffer;
import java.util.List;

public class ClientSideCodec {

    public static void decode(StreamCipher cipher, ByteBuffer buf, List<Packet> out) {
        // Each pass needs a full header; fewer than 4 bytes ends the loop with the position
        // untouched.
        while (buf.remaining() >= 4) {
            byte[] headerBytes = new byte[4];
            // Don't change the position
            buf.asReadOnlyBuffer().get(headerBytes);

            Header header = Header.load(headerBytes);
            // For example, with 10 bytes remaining and header.length 8, the frame needs 12, so the
            // loop stops before consuming the header and the next call re-reads it.
            if (buf.remaining() < header.length + 4) {
                break;
            }
            buf.position(buf.position() + 4); // consume header bytes

            Packet packet = PacketFactory.newInstance(header.type, header.version, cipher);
            // A read-only view limited to the frame end copies the body without moving buf; the
            // position is advanced afterwards.
            ByteBuffer tmpBuffer = buf.asReadOnlyBuffer();
            tmpBuffer.limit(buf.position() + header.length);
            byte[] cipherBytes = new byte[header.length];
            tmpBuffer.get(cipherBytes);

            int attsCount = header.attsCount;
            // The header's attribute count decides whether the body is parsed with leading
            // attributes.
            if (attsCount > 0) {
                packet.loadWithAtts(cipherBytes, attsCount);
            } else {
                packet.load(cipherBytes);
            }
            buf.position(buf.position() + header.length); // consume bytes

            out.add(packet);
        }
    }

    public static ByteBuffer encode(Packet packet) {
        byte[] body = packet.dump();

        ByteBuffer buf = ByteBuffer.allocate(4 + body.length);
        Header header = new Header(packet.version, packet.type(), body.length, packet.attributes.attsCounter());
        buf.put(header.dump());
        buf.put(body);

        // Flipped so the returned buffer reads from the header start, length 4 plus body bytes.
        buf.flip();
        return buf;
    }
}
