/*
 * Wraps a non-blocking SocketChannel and turns connect, send and receive requests into pending
 * events. The engine thread later calls startConnect or doOp when the channel is ready, and each
 * call either finishes the event with a result or leaves it pending for the next readiness. A send
 * or a full receive may take several calls, each moving the buffer's position forward.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * TCP connection: connect, send a whole buffer, receive into a buffer.
 */
class NioTcpDev extends NioDev {
    NioTcpDev() throws IOException {
        super(SocketChannel.open());
    }

    /**
     * Wraps a channel that a server accepted.
     */
    NioTcpDev(SocketChannel accepted) throws IOException {
        super(accepted);
    }

    private SocketChannel sc() {
        return (SocketChannel) channel();
    }

    void connect(SocketAddress remote) {
        AssertEx.logic(null != remote);
        NioEvent ev = new NioEvent(SelectionKey.OP_CONNECT, null);
        ev.peer = remote;
        submit(ev);
    }

    void send(ByteBuffer buf) {
        AssertEx.logic(null != buf);
        submit(new NioEvent(SelectionKey.OP_WRITE, buf));
    }

    void recv(ByteBuffer buf, boolean partial) {
        AssertEx.logic(null != buf && buf.hasRemaining());
        NioEvent ev = new NioEvent(SelectionKey.OP_READ, buf);
        ev.partial = partial;
        submit(ev);
    }

    /**
     * Connect is started on the engine thread the first time it runs, then finished when the
     * channel reports it connectable.
     */
    boolean startConnect(NioEvent ev) throws IOException {
        // connect returns true only when the connection is made at once; otherwise it stays
        // pending and doOp finishes it with finishConnect once the channel is connectable.
        if (sc().connect((SocketAddress) ev.peer)) {
            ev.setResult(true);
            return true;
        }
        return false;
    }

    @Override
    boolean doOp(NioEvent ev) throws IOException {
        if (SelectionKey.OP_CONNECT == ev.op) {
            if (sc().finishConnect()) {
                ev.setResult(true);
                return true;
            }
            return false;
        } else if (SelectionKey.OP_WRITE == ev.op) {
            ByteBuffer buf = (ByteBuffer) ev.data;
            // A write may take only part of the buffer and the rest goes out on later calls: 300
            // of 1000 bytes written now leaves 700 remaining and the event pending.
            sc().write(buf);
            if (!buf.hasRemaining()) {
                ev.setResult(true);
                return true;
            }
            return false;
        } else if (SelectionKey.OP_READ == ev.op) {
            ByteBuffer buf = (ByteBuffer) ev.data;
            int n = sc().read(buf);
            if (n < 0) {
                // The peer closed the connection.
                ev.setResult(false);
                return true;
            }
            // With partial set, any positive count finishes: 40 bytes read into 100 bytes of space
            // completes the event. Without partial, the event waits until all 100 are filled.
            if ((ev.partial && n > 0) || !buf.hasRemaining()) {
                ev.setResult(true);
                return true;
            }
            return false;
        }
        AssertEx.logic("unexpected op: " + ev.op, false);
        return true;
    }
}
