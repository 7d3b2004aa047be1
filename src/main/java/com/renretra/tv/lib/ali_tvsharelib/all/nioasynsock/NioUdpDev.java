/*
 * Wraps a non-blocking DatagramChannel whose send and receive requests are queued as events and
 * run by the engine thread. Each finished event carries its buffer, and in peer either the
 * receiver of a send or the sender of a datagram.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;

/**
 * UDP socket: bound, never connected, so every datagram names its peer.
 */
class NioUdpDev extends NioDev {
    NioUdpDev() throws IOException {
        super(DatagramChannel.open());
    }

    private DatagramChannel dc() {
        return (DatagramChannel) channel();
    }

    void bind(SocketAddress localAddr) throws SocketException {
        // Reuse is set before binding, since it has to be in place when the bind happens.
        dc().socket().setReuseAddress(true);
        dc().socket().bind(localAddr);
    }

    void send(ByteBuffer buf, SocketAddress receiver) {
        AssertEx.logic(null != buf && null != receiver);
        NioEvent ev = new NioEvent(SelectionKey.OP_WRITE, buf);
        ev.peer = receiver;
        submit(ev);
    }

    void recv(ByteBuffer buf) {
        AssertEx.logic(null != buf && buf.hasRemaining());
        submit(new NioEvent(SelectionKey.OP_READ, buf));
    }

    @Override
    boolean doOp(NioEvent ev) throws IOException {
        ByteBuffer buf = (ByteBuffer) ev.data;
        // send returns 0 when there is no room in the output buffer, which leaves the event
        // pending. An empty buffer also returns 0 but counts as sent.
        if (SelectionKey.OP_WRITE == ev.op) {
            // A datagram goes out whole or not at all.
            if (dc().send(buf, (SocketAddress) ev.peer) > 0 || !buf.hasRemaining()) {
                ev.setResult(true);
                return true;
            }
            return false;
        } else if (SelectionKey.OP_READ == ev.op) {
            // receive returns null when no datagram is waiting. A datagram larger than the
            // buffer's remaining space has its excess dropped.
            SocketAddress sender = dc().receive(buf);
            if (null == sender) {
                return false;
            }
            ev.peer = sender;
            ev.setResult(true);
            return true;
        }
        AssertEx.logic("unexpected op: " + ev.op, false);
        return true;
    }
}
