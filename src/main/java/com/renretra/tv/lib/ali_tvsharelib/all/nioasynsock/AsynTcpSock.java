/*
 * Wraps a TCP NIO device behind a listener-based API. connect, send and recv forward to the device
 * after checkCall, and dispatchEvent maps the selection-key bit of each completed event to the
 * listener's onConnect, onSend or onRecv. Sockets made from an accepted device go through the
 * package-private constructor, start with no listener and must get one through
 * setAcceptedSocketListener before events reach them.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class AsynTcpSock extends AsynSockBase {
    private AsynSockPublic.ITcpSockListener listener;
    /**
     * True only for sockets built from an accepted device; it gates setAcceptedSocketListener.
     */
    private boolean accepted;

    public AsynTcpSock(AsynSockPublic.ITcpSockListener listener) throws IOException {
        AssertEx.logic("no tcp socket listener", listener != null);
        this.listener = listener;

        tcpDev().setOwnerDesc(this.listener.toString());
    }

    private NioTcpDev tcpDev() {
        return (NioTcpDev) dev();
    }

    public void connect(SocketAddress remote) {
        checkCall("tcp connect");
        tcpDev().connect(remote);
    }

    @Override
    NioDev createDev() throws IOException {
        return new NioTcpDev();
    }

    @Override
    void dispatchEvent(int key, NioEvent action) {
        // The key bit selects the callback; write and read events carry a ByteBuffer as their
        // data.
        if (SelectionKey.OP_CONNECT == key) {
            listener.onConnect(this, action.result());

        } else if (SelectionKey.OP_WRITE == key) {
            listener.onSend(this, action.result(), (ByteBuffer) action.data);

        } else if (SelectionKey.OP_READ == key) {
            listener.onRecv(this, action.result(), (ByteBuffer) action.data);

        } else {
            // Any other key is treated as a logic error.
            AssertEx.logic(false);
        }
    }

    public final Socket getNativeSocket() {
        return ((SocketChannel) tcpDev().channel()).socket();
    }

    public void recv(ByteBuffer buf, boolean partial) {
        checkCall("tcp recv");
        tcpDev().recv(buf, partial);
    }

    public void send(ByteBuffer buf) {
        checkCall("tcp send");
        tcpDev().send(buf);
    }

    public void setAcceptedSocketListener(AsynSockPublic.ITcpSockListener listener) {
        AssertEx.logic("no accepted tcp socket listener", listener != null);
        AssertEx.logic("not an accepted socket", accepted);
        // Accepted sockets start with a null listener, so this can succeed only once, and it must
        // run before any event is dispatched to the socket.
        AssertEx.logic("duplicated call", this.listener == null);
        this.listener = listener;

        tcpDev().setOwnerDesc(this.listener.toString());
    }

    AsynTcpSock(NioTcpDev tcpDev) {
        super(tcpDev);
        accepted = true;
    }
}
