package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * Listeners of the asynchronous sockets. Every callback runs on the main thread, once per call
 * that started the operation; succ is false when the operation failed (the socket should then be
 * closed).
 */
public class AsynSockPublic {

    public interface ITcpSockListener {
        void onConnect(AsynTcpSock sock, boolean succ);

        /**
         * The whole buffer was written, or the send failed.
         */
        void onSend(AsynTcpSock sock, boolean succ, ByteBuffer buf);

        /**
         * Data arrived into buf (position advanced). A failed receive includes the peer closing
         * the connection.
         */
        void onRecv(AsynTcpSock sock, boolean succ, ByteBuffer buf);
    }

    public interface ITcpSrvSockListener {
        /**
         * A client connected; sock is null when accepting failed. The accepted socket needs its
         * own listener (setAcceptedSocketListener) before it is used.
         */
        void onAccept(AsynTcpSrvSock srvSock, AsynTcpSock sock);
    }

    public interface IUdpSockListener {
        void onSend(AsynUdpSock sock, boolean succ, ByteBuffer buf, SocketAddress receiver);

        void onRecv(AsynUdpSock sock, boolean succ, ByteBuffer buf, SocketAddress sender);
    }
}
