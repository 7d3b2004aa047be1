/*
 * Wraps a raw socket stream pair in the LWS secure channel. The constructor sends the hello, then
 * blocks reading and decoding packets until the context reports the handshake done, and only then
 * builds in and out. Decoded application bytes collect in the ready queue, which in drains and
 * refills by reading more packets. out buffers written bytes and turns them into encrypted data
 * packets on flush. The listener methods set handshakeDone or failure, and readPackets turns a
 * failure into an IOException.
 */
package com.selrovel.protocol.android;

import android.util.Base64;

import com.selrovel.lws.client.ClientContext;
import com.selrovel.lws.client.ClientSideCodec;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsListener;
import com.selrovel.protocol.android.log.TraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The secure channel under the long connection when the server is named by an "lws://" URI: the
 * hello handshake of {@link ClientContext} (a fresh AES key sent under the server's RSA key, the
 * server's signature checked), then the connection's bytes travel as LWS data packets (split,
 * sequenced and encrypted by the context) both ways.
 * <p>
 * The server's certificate (X.509, base64) is the setting "lws.cert".
 */
final class LwsTransport implements LwsListener {

    /**
     * Plain application bytes; a read blocks on the raw stream when nothing is queued.
     */
    final InputStream in;
    final OutputStream out;
    private final ClientContext context;
    private final InputStream raw;
    /**
     * Decoded chunks not yet read; it can already hold data decoded during the handshake reads.
     */
    private final ArrayDeque<byte[]> ready = new ArrayDeque<>();
    private volatile boolean handshakeDone;
    private volatile String failure;

    LwsTransport(InputStream raw, final OutputStream rawOut, String serverName) throws IOException {
        this.raw = raw;
        // Without the certificate no hello is sent and construction fails.
        String cert = System.getProperty("lws.cert");
        if (cert == null) {
            throw new IOException("no lws certificate (setting lws.cert)");
        }
        context = new ClientContext(serverName, Base64.decode(cert, Base64.DEFAULT), "android", null);
        try {
            rawOut.write(ClientSideCodec.encode(context.helloRequest()).array());
            rawOut.flush();
        } catch (LwsException e) {
            throw new IOException("lws hello failed", e);
        }
        // Blocks until the handshake is reported. If the stream ends first, or the context reports
        // a failure, construction fails with an IOException.
        while (!handshakeDone) {
            if (!readPackets()) {
                throw new IOException("lws handshake: connection closed");
            }
        }
        TraceLogger.i("[lws] handshake done with " + serverName);
        in = new InputStream() {
            private byte[] current = new byte[0];
            private int pos;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masks to 0..255 so a data byte of 0xFF is not confused with the end-of-stream
                // value -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Refills only when the current chunk is used up, skipping empty chunks. It may
                // return fewer than len bytes, and returns zero only when len is zero.
                while (pos >= current.length) {
                    byte[] next = ready.poll();
                    if (next != null) {
                        current = next;
                        pos = 0;
                    } else if (!readPackets()) {
                        return -1;
                    }
                }
                int n = Math.min(len, current.length - pos);
                System.arraycopy(current, pos, b, off, n);
                pos += n;
                return n;
            }
        };
        out = new OutputStream() {
            // Bytes written stay here until flush; nothing reaches the socket before then.
            private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                pending.write(b);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                pending.write(b, off, len);
            }

            @Override
            public synchronized void flush() throws IOException {
                if (pending.size() > 0) {
                    List<Data> packets = new ArrayList<>();
                    // The context splits, sequences and encrypts the whole buffer into packets,
                    // which are written in order.
                    context.dataRequest(pending.toByteArray(), packets);
                    pending.reset();
                    for (Data p : packets) {
                        rawOut.write(ClientSideCodec.encode(p).array());
                    }
                }
                rawOut.flush();
            }

            @Override
            public void close() throws IOException {
                // Closes the raw stream directly, so callers flush first if pending bytes should
                // be sent.
                rawOut.close();
            }
        };
    }

    /** Reads what the socket has and decodes it; false at the end of the stream. */
    private boolean readPackets() throws IOException {
        byte[] chunk = new byte[4096];
        // A single read of up to 4096 bytes, blocking until the socket gives some or ends.
        int n = raw.read(chunk);
        if (n < 0) {
            return false;
        }
        List<byte[]> data = new ArrayList<>();
        context.onReadBytes(ByteBuffer.wrap(chunk, 0, n), data, this);
        // Checked after decoding, so a failure reported by then ends the stream with an
        // IOException instead of queuing data.
        if (failure != null) {
            throw new IOException("lws: " + failure);
        }
        ready.addAll(data);
        return true;
    }

    @Override
    public void onHandshakeDone() {
        handshakeDone = true;
    }

    @Override
    public void refreshSession() {
        failure = "session refused";
    }

    @Override
    public void reAuth() {
        // Treated like a completed handshake, which also ends the constructor's wait.
        handshakeDone = true;
    }

    @Override
    public void onControl(byte[] extra) {
        // no control data is used over this connection
    }

    @Override
    public void onPing() {
        // the connection's own heartbeat ("/!") keeps it alive
    }

    @Override
    public void onPong() {
        // as onPing
    }

    @Override
    public void onFailed(String reason) {
        failure = reason;
    }
}
