/*
 * Wraps a TCP server NIO device: bind and accept forward to the device after checkCall, and each
 * OP_ACCEPT event becomes an onAccept call on the listener. The event data holds the accepted
 * NioTcpDev, which is wrapped in a new AsynTcpSock that still needs its own listener set through
 * setAcceptedSocketListener.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;

public class AsynTcpSrvSock extends AsynSockBase {
    private AsynSockPublic.ITcpSrvSockListener listener;

    public AsynTcpSrvSock(AsynSockPublic.ITcpSrvSockListener listener) throws IOException {
        AssertEx.logic("no tcp server socket listener", listener != null);
        this.listener = listener;

        tcpSrvDev().setOwnerDesc(this.listener.toString());
    }

    private NioTcpSrvDev tcpSrvDev() {
        return (NioTcpSrvDev) dev();
    }

    public void accept() {
        checkCall("tcp server accept");
        tcpSrvDev().accept();
    }

    public void bind(SocketAddress localAddr) throws IOException {
        checkCall("tcp server bind");
        tcpSrvDev().bind(localAddr);
    }

    @Override
    NioDev createDev() throws IOException {
        return new NioTcpSrvDev();
    }

    @Override
    void dispatchEvent(int key, NioEvent action) {
        if (SelectionKey.OP_ACCEPT == key) {
            NioTcpDev clientSock = (NioTcpDev) action.data;
            // A null device is passed on as a null socket, so onAccept handlers must expect null.
            AsynTcpSock sock = clientSock != null ? new AsynTcpSock(clientSock) : null;
            listener.onAccept(this, sock);

        } else {
            // Only OP_ACCEPT is expected here; any other key is a logic error.
            AssertEx.logic(false);
        }
    }

    public final ServerSocket getNativeServerSocket() {
        return ((ServerSocketChannel) tcpSrvDev().channel()).socket();
    }
}
