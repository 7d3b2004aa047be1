/*
 * Implements HttpClient's LayeredSocketFactory on top of an SSLSocketFactory that ISecUtil builds
 * from a ModuleConfig. When that factory is null, every method hands off to the fallback.
 * Otherwise the sockets come from the ISec factory and the host name is checked with the
 * browser-compatible verifier. Both fields are final, so which path is taken is fixed at
 * construction.
 */
package com.mpaas.isec.https;

import android.content.Context;

import com.mpaas.isec.LogCatUtil;
import com.mpaas.isec.api.ISecUtil;
import com.mpaas.isec.api.ModuleConfig;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 按通道配置建立 ISec SSL 连接的 SocketFactory；ISec 关闭时交给原来的 factory。
 */
public class IsecSSLSocketFactory implements LayeredSocketFactory {

    private final LayeredSocketFactory fallback;
    private final SSLSocketFactory sslSocketFactory;

    public IsecSSLSocketFactory(ModuleConfig moduleConfig, LayeredSocketFactory fallback, Context context)
            throws IllegalAccessException, GeneralSecurityException, IOException {
        this.fallback = fallback;
        // A null factory here makes every method below a pass-through to the fallback.
        this.sslSocketFactory = ISecUtil.getSocketFactoryByConfig(moduleConfig);
        LogCatUtil.debug("[IsecSSLSocketFactory]", "isec factory " + (sslSocketFactory != null ? "ready" : "off"));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        if (sslSocketFactory == null) {
            return fallback.createSocket(socket, host, port, autoClose);
        }
        // Layers TLS over a socket that is already connected, as with a tunnel through a proxy.
        Socket sslSocket = sslSocketFactory.createSocket(socket, host, port, autoClose);
        if (sslSocket instanceof SSLSocket) {
            try {
                // Compares the host against the names in the peer certificate; a mismatch is
                // thrown as an IOException subtype.
                org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
                        .verify(host, (SSLSocket) sslSocket);
            } catch (IOException e) {
                try {
                    // Closes the socket so it does not leak; an error from close is dropped so
                    // that the caller sees the verify failure.
                    sslSocket.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        if (sslSocketFactory == null) {
            return fallback.createSocket();
        }
        return sslSocketFactory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        if (sslSocketFactory == null) {
            return fallback.connectSocket(sock, host, port, localAddress, localPort, params);
        }
        // When no socket is given, a new unconnected one is taken from the ISec factory.
        Socket socket = sock != null ? sock : createSocket();
        try {
            // Binds only when a local address or a positive port is asked for; Math.max turns a
            // negative port into 0, meaning any port.
            if (localAddress != null || localPort > 0) {
                socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
            }
            // With no params both timeouts are 0, which for connect and for SO_TIMEOUT means
            // waiting without limit.
            int connTimeout = params == null ? 0 : HttpConnectionParams.getConnectionTimeout(params);
            int soTimeout = params == null ? 0 : HttpConnectionParams.getSoTimeout(params);
            socket.connect(new InetSocketAddress(host, port), connTimeout);
            socket.setSoTimeout(soTimeout);
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).startHandshake();
                org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
                        .verify(host, (SSLSocket) socket);
            }
        } catch (IOException e) {
            // Closes only a socket this method created; a socket the caller passed stays theirs to
            // close.
            if (sock == null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            throw e;
        }
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) throws IllegalArgumentException {
        if (sslSocketFactory == null) {
            return fallback.isSecure(sock);
        }
        // Only an SSLSocket that is still open counts as secure; a plain or closed socket does
        // not.
        return sock instanceof SSLSocket && !sock.isClosed();
    }
}
