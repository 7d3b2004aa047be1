/*
 * Frames a client connection: builds the handshake, ping, pong and data frames to send, and turns
 * received bytes back into frames delivered to a Listener. Both constructors create a FrameEncoder
 * from handshake parameters and prepare the handshake frame, one from a key to unwrap plus a
 * public key, the other from existing session data. encodeChunks splits outgoing payloads over
 * 4040 bytes into chunk-tagged data frames. onData accumulates incoming bytes in inBuffer, decodes
 * them, and reassembles chunks across frames through pendingChunks before calling onMessage. The
 * static block loads the native kalium library and sets codecReady, which supportCodec reports.
 */
package com.selrovel.protocol.android.lws;

import android.os.Build;

import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.CryptoHelper;
import com.selrovel.protocol.android.DataFrame;
import com.selrovel.protocol.android.FrameDecoder;
import com.selrovel.protocol.android.FrameEncoder;
import com.selrovel.protocol.android.Frame;
import com.selrovel.protocol.android.HandshakeParams;
import com.selrovel.protocol.android.HandshakeResponse;
import com.selrovel.protocol.android.HandshakeResult;
import com.selrovel.protocol.android.PingFrame;
import com.selrovel.protocol.android.PongFrame;
import com.selrovel.protocol.android.log.TraceLogger;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import org.abstractj.kalium.Sodium;

public class ClientCodec {
    private static transient IpChange $ipChange;
    /**
     * True only when the native library loaded, the SDK is above 19 and sodium_init returned 0;
     * shared by all instances.
     */
    public static boolean codecReady = false;
    /**
     * Source of chunk ids for outgoing split messages; only its low 16 bits are sent.
     */
    public AtomicInteger chunkCounter = new AtomicInteger(0);
    public FrameEncoder encoder;
    public HandshakeResult handshake;
    /**
     * Holds received bytes not yet consumed by decode across onData calls. Its capacity is fixed
     * at 16384 bytes, and it stays in write mode between calls.
     */
    public ByteBuffer inBuffer = ByteBuffer.allocate(16384);
    /**
     * Partially received chunked messages, oldest first, matched by id; reassemble trims the list
     * to at most five entries.
     */
    public LinkedList<DataFrame.ChunkInfo> pendingChunks = new LinkedList<>();

    public class ChunkException extends Exception {
        public ChunkException(String message) {
            super(message);
        }
    }

    public interface Listener {
        void onHandshakeForbidden();

        void onMessage(ByteBuffer byteBuffer);

        void onHandshakeRefresh(byte[] token, long expire, byte[] secret, byte[] extra);

        void onHandshakeGone();

        void onHandshakeSuccess(byte[] token, long expire, byte[] secret, byte[] extra);

        void onFailed(String message);

        void onPing();

        void onPong();
    }

    public static boolean supportCodec() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23421")) {
            return ((Boolean) ipChange.ipc$dispatch("23421", new Object[0])).booleanValue();
        }
        return codecReady;
    }

    /**
     * Returns null only when no handshake frame was built; each call encodes the stored handshake
     * again.
     */
    public ByteBuffer getHandshakeBuffer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23019")) {
            return (ByteBuffer) ipChange.ipc$dispatch("23019", new Object[]{this});
        } else if (this.handshake == null) {
            return null;
        } else {
            return this.encoder.encode(this.handshake);
        }
    }

    public ByteBuffer getPingBuffer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23388")) {
            return (ByteBuffer) ipChange.ipc$dispatch("23388", new Object[]{this});
        }
        FrameEncoder frameEncoder = this.encoder;
        return frameEncoder.encode(frameEncoder.newPing());
    }

    public ByteBuffer getPongBuffer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23403")) {
            return (ByteBuffer) ipChange.ipc$dispatch("23403", new Object[]{this});
        }
        FrameEncoder frameEncoder = this.encoder;
        return frameEncoder.encode(frameEncoder.newPong());
    }

    /**
     * Requires handshake to be set, which both constructors assign.
     */
    public byte[] getSessionBytes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23414")) {
            return (byte[]) ipChange.ipc$dispatch("23414", new Object[]{this});
        }
        return this.handshake.toBytes();
    }

    static {
        // Any Throwable from loading, including a missing native library, is logged and leaves
        // codecReady false, so class initialization still completes.
        try {
            SystemClazzUtil.loadLibraryCalled("kaliumjni");
            // Both conditions must hold; an SDK level of 19 or lower, or a sodium_init result
            // other than 0, leaves codecReady false without logging.
            if (Build.VERSION.SDK_INT > 19 && Sodium.sodium_init() == 0) {
                codecReady = true;
                TraceLogger.i("[lws] load kalium succ");
            }
        } catch (Throwable th) {
            TraceLogger.e("[lws] load kalium err", th);
        }
    }

    /**
     * Builds a fresh handshake: CryptoHelper unwraps keyData into handshake parameters, and the
     * helper's public key goes into the handshake with str, str2 and str3; no session data is
     * passed.
     */
    public ClientCodec(byte[] keyData, String str, String str2, String str3) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        HandshakeParams handshakeParams = new HandshakeParams(cryptoHelper.unwrap(keyData));
        this.encoder = new FrameEncoder(handshakeParams);
        this.handshake = this.encoder.newHandshake((byte) 0, cryptoHelper.getPublicKey(), str, null, str2, handshakeParams.getKeyId(), handshakeParams.getKeyVersion(), str3);
    }

    /**
     * Payloads of up to 4040 bytes become one data frame holding byteBuffer itself. Larger ones
     * share a ChunkInfo with a new id and the total size, and are cut into read-only slices of at
     * most 4040 bytes, each encoded into its own frame. For example, 10000 bytes gives
     * 10000/4040+1 = 3 frames of 4040, 4040 and 1920 bytes. The caller's buffer position advances
     * past each full slice but not past the last one.
     */
    public ByteBuffer[] encodeChunks(ByteBuffer byteBuffer) {
        IpChange ipChange = $ipChange;
        int i = 0;
        if (AndroidInstantRuntime.support(ipChange, "23023")) {
            return (ByteBuffer[]) ipChange.ipc$dispatch("23023", new Object[]{this, byteBuffer});
        } else if (byteBuffer.remaining() > 4040) {
            int chunkId = this.chunkCounter.incrementAndGet();
            // The id is masked to its low 16 bits, so counter value 65537 yields id 1, and ids
            // repeat after 65536 split messages.
            DataFrame.ChunkInfo chunkInfo = new DataFrame.ChunkInfo(chunkId & 65535, byteBuffer.remaining());
            int chunkCount = (byteBuffer.remaining() / 4040) + 1;
            ByteBuffer[] buffers = new ByteBuffer[chunkCount];
            while (i < chunkCount) {
                DataFrame dataFrame = this.encoder.newDataFrame();
                dataFrame.setChunk(chunkInfo);
                // A new view sharing content and starting at the current position. Limiting the
                // view and moving the source position together gives the next iteration the
                // following 4040 bytes.
                ByteBuffer slice = byteBuffer.asReadOnlyBuffer();
                if (slice.remaining() > 4040) {
                    slice.limit(slice.position() + 4040);
                    byteBuffer.position(slice.position() + 4040);
                }
                dataFrame.setPayload(slice);
                buffers[i] = this.encoder.encode(dataFrame);
                i++;
            }
            return buffers;
        } else {
            DataFrame dataFrame = this.encoder.newDataFrame();
            dataFrame.setPayload(byteBuffer);
            return new ByteBuffer[]{this.encoder.encode(dataFrame)};
        }
    }

    /**
     * Builds a handshake from stored session data: keyData is used as the handshake parameters
     * without unwrapping, and no public key is sent.
     */
    public ClientCodec(byte[] sessionData, byte[] keyData, String str, String str2) {
        HandshakeParams handshakeParams = new HandshakeParams(keyData);
        this.encoder = new FrameEncoder(handshakeParams);
        this.handshake = this.encoder.newHandshake((byte) 0, null, null, sessionData, str, handshakeParams.getKeyId(), handshakeParams.getKeyVersion(), str2);
    }

    /**
     * Maps the response code to one listener callback: 403 forbidden, 410 gone, 200 success, 411
     * refresh, and anything else onFailed with the code. Expire and secret are read only when a
     * token is present; otherwise they stay 0 and null. For example, code 411 without a token
     * calls onHandshakeRefresh(null, 0, null, extra). A null listener makes this a no-op.
     */
    public final void dispatchHandshake(Listener listener, HandshakeResponse handshakeResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23279")) {
            ipChange.ipc$dispatch("23279", new Object[]{this, listener, handshakeResponse});
        } else if (listener != null) {
            int code = handshakeResponse.getCode();
            if (code == 403) {
                listener.onHandshakeForbidden();
            } else if (code == 410) {
                listener.onHandshakeGone();
            } else if (code != 200 && code != 411) {
                listener.onFailed("handShake failed, return code: " + Integer.toString(code));
            } else {
                byte[] token = handshakeResponse.getToken();
                long expire = 0;
                byte[] secret = null;
                if (token != null) {
                    expire = handshakeResponse.getExpire();
                    secret = handshakeResponse.getSecret();
                }
                byte[] extra = handshakeResponse.getExtra();
                if (code == 411) {
                    listener.onHandshakeRefresh(token, expire, secret, extra);
                } else {
                    listener.onHandshakeSuccess(token, expire, secret, extra);
                }
            }
        }
    }

    /**
     * Returns an unchunked frame's payload directly. For a chunked one, the pending entry with the
     * same id absorbs the payload, or the frame's own ChunkInfo becomes a new entry. A non-null
     * result from assemble is treated as the complete message: it is logged, its entry removed and
     * the buffer returned. A null result makes onData wait for more frames.
     */
    public final ByteBuffer reassemble(DataFrame dataFrame) throws ChunkException {
        IpChange ipChange = $ipChange;
        boolean found = false;
        if (AndroidInstantRuntime.support(ipChange, "23301")) {
            return (ByteBuffer) ipChange.ipc$dispatch("23301", new Object[]{this, dataFrame});
        }
        DataFrame.ChunkInfo chunk = dataFrame.getChunk();
        if (chunk == null) {
            return dataFrame.getPayload();
        }
        Iterator<DataFrame.ChunkInfo> it = this.pendingChunks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DataFrame.ChunkInfo next = it.next();
            if (chunk.id == next.id) {
                chunk = next;
                found = true;
                break;
            }
        }
        if (!found) {
            this.pendingChunks.add(chunk);
        }
        try {
            // A push failure is logged with the chunk's id and size and rethrown as
            // ChunkException; the entry stays in pendingChunks.
            chunk.push(dataFrame.getPayload());
        } catch (Exception e) {
            TraceLogger.e("[pack] chunk push err, id " + chunk.id + " size " + chunk.size);
            throw new ChunkException(e.getMessage());
        }
        ByteBuffer assembled = chunk.assemble();
        // Once more than five ids are pending, the oldest is dropped. A sixth interleaved message
        // thus evicts the first, and the first message's later frames start a new entry.
        if (this.pendingChunks.size() > 5) {
            this.pendingChunks.remove(0);
        }
        if (assembled != null) {
            TraceLogger.i("[pack] chunk id %d size %d", Integer.valueOf(chunk.id), Long.valueOf(chunk.size));
            this.pendingChunks.remove(chunk);
        }
        return assembled;
    }

    /**
     * Appends the new bytes, then decodes as many whole frames as inBuffer holds and dispatches
     * each one to the listener. put throws BufferOverflowException when the bytes exceed the free
     * space in inBuffer.
     */
    public void onData(ByteBuffer byteBuffer, Listener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23034")) {
            ipChange.ipc$dispatch("23034", new Object[]{this, byteBuffer, listener});
            return;
        }
        this.inBuffer.put(byteBuffer);
        // flip switches inBuffer to read mode for decode. The compact below moves unread bytes to
        // the front and returns to write mode, which the next put needs.
        this.inBuffer.flip();
        while (true) {
            Frame frame = null;
            try {
                frame = this.encoder.decode(this.inBuffer);
            } catch (FrameDecoder.FrameException e) {
                if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
            }
            if (frame == null) {
                this.inBuffer.compact();
                return;
            } else if (frame instanceof DataFrame) {
                DataFrame dataFrame = (DataFrame) frame;
                // Data frames with an empty or missing payload are skipped without reaching
                // reassemble.
                if (dataFrame.getPayload() != null && dataFrame.getPayload().remaining() > 0) {
                    try {
                        ByteBuffer payload = reassemble(dataFrame);
                        if (!(payload == null || listener == null)) {
                            listener.onMessage(payload);
                        }
                    } catch (ChunkException e) {
                        if (listener != null) {
                            listener.onFailed(e.getMessage());
                        }
                    }
                }
            } else if (frame instanceof PingFrame) {
                if (listener != null) {
                    listener.onPing();
                }
            } else if (frame instanceof PongFrame) {
                if (listener != null) {
                    listener.onPong();
                }
            } else if (frame instanceof HandshakeResponse) {
                dispatchHandshake(listener, (HandshakeResponse) frame);
            }
        }
    }
}
