/*
 * Turns Packet objects into bytes and back. encode() copies the body's size and attribute count
 * into the header, writes the header and then the body, and flips the buffer so it can be read.
 * decode() parses from a view of the input buffer. It moves the input's position past a packet
 * only when the whole packet is present, so a caller can append more bytes and retry. A wrong
 * magic number is treated as unrecoverable and thrown as NotMagicNumberException.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import java.nio.ByteBuffer;

public class NfcDataPack {

    public static final short PACKET_MAGIC_NUMBER = (short) 0x800;
    public static final byte PACKET_VERSION = 1;
    public static final short PACKET_TIMEOUT_EXCEPTION_NUMBER = (short) 0x801;
    public static final short PACKET_DECODE_EXCEPTION_NUMBER = (short) 0x802;
    public static final short PACKET_BUSY_EXCEPTION_NUMBER = (short) 0x803;

    public ByteBuffer encode(Packet pkt) {
        if (pkt == null) {
            return null;
        }
        // The header is refreshed from the body before sizing, so the length and attribute count
        // it writes always match the body that follows.
        pkt.mPackHeader.mLength = pkt.mPackBody.length();
        pkt.mPackHeader.mAttsCount = pkt.mPackBody.mAttsCount;

        int size = pkt.mPackHeader.mLength + pkt.mPackHeader.length();
        // The buffer holds the header plus the body. A pooled buffer is used when available, and a
        // new one is allocated otherwise.
        ByteBuffer buffer = MemoryPool.obtainByteBuffer(size);
        if (buffer == null) {
            buffer = ByteBuffer.allocate(size);
        }

        pkt.mPackHeader.dump(buffer);

        if (pkt.mPackHeader.mLength > 0) {
            pkt.mPackBody.dump(buffer);
        }

        buffer.flip();

        return buffer;
    }

    public Packet decode(ByteBuffer in) throws NotMagicNumberException {
        Packet pkt = null;
        // Parsing runs on a separate view of the same backing array, so "in" stays where it is if
        // the packet turns out to be incomplete. This requires "in" to be array-backed and
        // writable, or array() throws.
        ByteBuffer innb = ByteBuffer.wrap(in.array(), in.position(), in.remaining());
        Packet.PackHeader header = Packet.PackHeader.load(innb);
        if (header != null) {
            if (header.mMagicNumber != PACKET_MAGIC_NUMBER) {
                throw new NotMagicNumberException(); // 数据不可用，无法恢复
            }

            // Returns null without consuming anything when the body is not fully present. A
            // complete packet of an unknown type is still skipped but yields null.
            if (header.mLength <= innb.remaining()) {
                if (header.mType == Packet.PacketType.CALL.code) {
                    pkt = new Call(header, Packet.PackBody.load(innb, header.mAttsCount, header.mLength));
                } else if (header.mType == Packet.PacketType.ACK.code) {
                    pkt = new Ack(header, Packet.PackBody.load(innb, header.mAttsCount, header.mLength));
                }

                // advance position
                in.position(in.position() + header.length() + header.mLength);
            }
        }
        return pkt;
    }
}
