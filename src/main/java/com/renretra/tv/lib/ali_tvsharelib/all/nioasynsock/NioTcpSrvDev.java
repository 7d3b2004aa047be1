/*
 * Wraps a non-blocking ServerSocketChannel. Each accept call queues one accept event, which the
 * engine completes by putting a new NioTcpDev in the event's data, or null with a failed result.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * TCP server: bind, then accept one client per accept call.
 */
class NioTcpSrvDev extends NioDev {
    NioTcpSrvDev() throws IOException {
        super(ServerSocketChannel.open());
    }

    private ServerSocketChannel ssc() {
        return (ServerSocketChannel) channel();
    }

    void bind(SocketAddress localAddr) throws IOException {
        ssc().socket().setReuseAddress(true);
        ssc().socket().bind(localAddr);
    }

    void accept() {
        submit(new NioEvent(SelectionKey.OP_ACCEPT, null));
    }

    @Override
    boolean doOp(NioEvent ev) throws IOException {
        AssertEx.logic(SelectionKey.OP_ACCEPT == ev.op);
        // In non-blocking mode accept returns null when no client is waiting, so the event stays
        // pending for the next readiness.
        SocketChannel client = ssc().accept();
        if (null == client) {
            return false;
        }
        // If the accepted channel cannot be set up as a device, it is closed and the accept
        // reports failure with no device.
        try {
            ev.data = new NioTcpDev(client);
            ev.setResult(true);
        } catch (IOException e) {
            LogEx.e(tag(), "setup accepted channel failed: " + e.toString());
            client.close();
            ev.data = null;
            ev.setResult(false);
        }
        return true;
    }
}
