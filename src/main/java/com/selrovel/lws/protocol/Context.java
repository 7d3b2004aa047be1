/*
 * Splits outgoing data into Data packets, and verifies and reassembles incoming ones for one peer.
 * With version > 0, each outgoing packet takes the next 16-bit local sequence, and oversized data
 * is cut into pieces tagged with a CHUNK attribute holding an 8-bit id and the full length. Each
 * incoming packet must carry exactly the next peer sequence and a matching payload checksum before
 * its piece is added to the Chunk for its id. localSeq, peerSeq, chunkId and chunkMapping are
 * mutable state updated without locking.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Context {

    // 报文链路加密算法
    protected StreamCipher cipher = null;
    // 协议版本 0:原始数据报文；1:增加校验内容
    public int version = 1;
    // 本地发送序列号
    protected int localSeq;
    // 对端发送序列号
    protected int peerSeq;
    // 最大报文payload大小
    protected final int MAX_PACKET_SIZE = 4073;

    /**
     * Incremented once per split message and masked to 8 bits, so ids repeat after 256 messages.
     */
    protected AtomicInteger chunkId = new AtomicInteger(0);

    protected Map<Integer, Chunk> chunkMapping = new HashMap<Integer, Chunk>();

    protected final ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    /**
     * With version 0, data is still split by MAX_PACKET_SIZE, but without a chunk attribute or
     * sequence.
     */
    public void dataRequest(byte[] packet, List<Data> packets) {
        if (packet.length > MAX_PACKET_SIZE) {
            int cid = 0;
            if (version > 0) {
                cid = chunkId.incrementAndGet() & 0xFF;
            }
            int payloadSize;
            // leave room for the chunk attribute (2-byte header + 6-byte value)
            payloadSize = (version > 0) ? (MAX_PACKET_SIZE - 8) : MAX_PACKET_SIZE;

            for (int i = 0, len = 0; len < packet.length; len = payloadSize * (++i)) {
                int currentPayLoad = payloadSize * i;
                int l;
                if (payloadSize * (i + 1) > packet.length) {
                    l = packet.length  - currentPayLoad;
                } else {
                    l = payloadSize;
                }
                byte[] c = new byte[l];
                System.arraycopy(packet, currentPayLoad, c, 0, c.length);
                Data p = PacketFactory.data(cipher, version, c);
                if (version > 0) {
                    Attributes.ChunkAtt chunkAtt = new Attributes.ChunkAtt();
                    chunkAtt.chunkId = cid;
                    chunkAtt.chunkCount = packet.length;
                    p.attributes.putByteArray(Attributes.Name.CHUNK, chunkAtt.dump());
                    // Each piece takes its own sequence, which wraps from 65535 to 0.
                    p.setSequence(localSeq = (localSeq + 1) & 0xFFFF);
                }
                packets.add(p);
            }
        } else {
            Data p = PacketFactory.data(cipher, version, packet);
            if (version > 0) {
                p.setSequence(localSeq = (localSeq + 1) & 0xFFFF);
            }
            packets.add(p);
        }
    }

    /**
     * Returns null for an empty packet or an unfinished chunked message; otherwise returns the
     * body or the reassembled bytes.
     */
    public byte[] onDataPacket(Data packet) throws LwsException {
        int lenOfAttributes = packet.lenOfAttributes();
        if (lenOfAttributes == 0) {
            return null;
        } else {
            if (version > 0) {
                int checksum = Utils.checksum(packet.payload);
                // Senders increment before sending, so one is subtracted: the first packet, with
                // seq 1, maps to 0 and matches the initial peerSeq. A rejected packet does not
                // advance peerSeq.
                int seq = (packet.getSequence() - 1) & 0xffff;
                if (peerSeq != seq) {
                    throw new LwsException( "replay attack! seq: " + peerSeq + ", peer seq: " + seq);
                }
                if (checksum != packet.getCheckSum()) {
                    throw new LwsException( "checksum fail! checksum: " + checksum + ", peer checksum: " + packet.getCheckSum());
                }
                peerSeq = (peerSeq + 1) & 0xffff;
                byte[] chunkAttValue = packet.attributes.getByteArray(Attributes.Name.CHUNK);
                if (chunkAttValue != null) {
                    Attributes.ChunkAtt chunkAtt = new Attributes.ChunkAtt();
                    chunkAtt.load(chunkAttValue);
                    // chunkCount is read as an unsigned 32-bit value; anything above
                    // Integer.MAX_VALUE would go negative in the int cast below.
                    if (chunkAtt.chunkCount < 0 || chunkAtt.chunkCount > Integer.MAX_VALUE) {
                        throw new LwsException("invalid chunk length: " + chunkAtt.chunkCount);
                    }
                    Chunk dataBuf = chunkMapping.get(chunkAtt.chunkId);
                    if (dataBuf == null) {
                        dataBuf = new Chunk((int) chunkAtt.chunkCount);
                        chunkMapping.put(chunkAtt.chunkId, dataBuf);
                    }
                    dataBuf.pushChunk(packet.payload);
                    byte[] dataResult = dataBuf.dump();
                    if (dataResult != null) {
                        chunkMapping.remove(chunkAtt.chunkId);
                        return dataResult;
                    } else {
                        return null;
                    }
                } else {
                    return packet.body();
                }
            } else {
                return packet.body();
            }
        }
    }

}
