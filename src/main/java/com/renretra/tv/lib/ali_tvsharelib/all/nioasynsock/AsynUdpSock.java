/*
 * Wraps a UDP NIO device: bind, send and recv forward to the device after checkCall, and completed
 * events come back through dispatchEvent to the listener. There is no connect; every send names
 * its receiver, and each event carries the peer address along with the result and the buffer.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;

public class AsynUdpSock extends AsynSockBase {
    private AsynSockPublic.IUdpSockListener listener;

    public AsynUdpSock(AsynSockPublic.IUdpSockListener listener) throws IOException {
        AssertEx.logic("no udp socket listener", listener != null);
        this.listener = listener;

        udpDev().setOwnerDesc(this.listener.toString());
    }

    private NioUdpDev udpDev() {
        return (NioUdpDev) dev();
    }

    public void bind(SocketAddress localAddr) throws SocketException {
        checkCall("udp bind");
        udpDev().bind(localAddr);
    }

    @Override
    NioDev createDev() throws IOException {
        return new NioUdpDev();
    }

    @Override
    void dispatchEvent(int key, NioEvent action) {
        // For OP_WRITE the event peer is passed as the receiver and for OP_READ as the sender.
        // Both are cast to SocketAddress and the data to ByteBuffer; any other key is a logic
        // error.
        if (SelectionKey.OP_WRITE == key) {
            SocketAddress receiver = (SocketAddress) action.peer;
            listener.onSend(this, action.result(), (ByteBuffer) action.data, receiver);

        } else if (SelectionKey.OP_READ == key) {
            SocketAddress sender = (SocketAddress) action.peer;
            ByteBuffer buf = (ByteBuffer) action.data;
            listener.onRecv(this, action.result(), buf, sender);

        } else {
            AssertEx.logic(false);
        }
    }

    public final DatagramSocket getNativeDatagramSocket() {
        // Reaches the java.net socket through the channel held by the device.
        return ((DatagramChannel) udpDev().channel()).socket();
    }

    public void recv(ByteBuffer buf) {
        checkCall("udp recv");
        udpDev().recv(buf);
    }

    public void send(ByteBuffer buf, SocketAddress receiver) {
        checkCall("udp send");
        udpDev().send(buf, receiver);
    }
}
