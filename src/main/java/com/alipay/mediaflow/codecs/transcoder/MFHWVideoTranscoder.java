/*
 * Bridges native code to a hardware decode-then-encode video pipeline. Compressed packets go into
 * a decoder, and each decoded frame is drawn through a GL renderer onto the encoder's input
 * surface. The AVC encoder's output packets are then copied back out to the caller. The three
 * components are shared fields created and linked surface to surface in configure, so configure
 * must run before start, and the buffer calls do nothing useful unless the relevant codec reports
 * running. Input and output counters throttle logging, and each method wraps its codec calls in a
 * catch that logs the exception and returns a failure or last status value.
 */
package com.alipay.mediaflow.codecs.transcoder;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.alipay.mediaflow.codecs.BufferWrapper;
import com.alipay.mediaflow.codecs.MFBaseHWDec;
import com.alipay.mediaflow.codecs.decoder.MFVideoHWDecoder;
import com.alipay.mediaflow.codecs.encoder.MFVideoHWEncoder;
import com.alipay.mediaflow.codecs.transcoder.renders.GlVideoTranscoderRenderer;
import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.utils.LogProxy;

import java.nio.ByteBuffer;

public class MFHWVideoTranscoder {
    private static final String TAG = "MFHWVideoTranscoder";
    /**
     * Logs every 30th packet: with counters starting at 0, packets 0, 30, 60 and so on are logged.
     */
    private static final int LOG_INTERVAL = 30;
    private MFVideoHWDecoder mDecoder;
    private MFVideoHWEncoder mEncoder;
    private GlVideoTranscoderRenderer mRender;
    /**
     * Counts packets handed to the decoder. It is incremented before the queue call, so a queue
     * attempt that throws is still counted.
     */
    private long mInputPktCount;
    /**
     * Counts encoded packets returned by readOutputData; only dequeues with a non-negative index
     * are counted.
     */
    private long mOutPktCount;

    @InvokedByNative
    public MFHWVideoTranscoder() {
        LogProxy.d(TAG, "Constructed, this=" + this.hashCode());
        mOutPktCount = mInputPktCount = 0;
    }

    @SuppressLint("DefaultLocale")
    @InvokedByNative
    public int configure(int encodeWidth,
                         int encodeHeight,
                         int bitRate,
                         int frameRate,
                         int iFrameInterval,
                         int colorFormat,
                         String decodeMime,
                         byte[] decodeCsd,
                         int decodeWidth,
                         int decodeHeight,
                         int decodeMaxInputSize,
                         float decodeFrameRate,
                         int decodeExtra) {
        // This log reads decodeCsd.length outside the try block, so decodeCsd must not be null
        // here.
        LogProxy.d(TAG, String.format("configure, encodePrams={%d, %d, %d, %d, %d, %d}, decodeParams={%s, %d, %d, %d, %d, %f, %d}",
                encodeWidth, encodeHeight, bitRate, frameRate, iFrameInterval, colorFormat, decodeMime, decodeCsd.length, decodeWidth, decodeHeight, decodeMaxInputSize, decodeFrameRate, decodeExtra));

        // Stays -1 only if an exception is thrown before the encoder configure returns. Otherwise
        // the last completed step's result is returned, so a later exception can still yield 0.
        int ret = -1;
        try {
            // Components are created only when absent, so a repeated configure reuses the existing
            // encoder, renderer and decoder objects.
            if (null == mEncoder) {
                mEncoder = new MFVideoHWEncoder();
            }
            // The encoder is configured first because its input surface must exist before the
            // renderer can target it. Output is always AVC regardless of decodeMime.
            ret = mEncoder.configureEncode(MediaFormat.MIMETYPE_VIDEO_AVC, encodeWidth, encodeHeight, bitRate, frameRate, iFrameInterval, colorFormat, null);
            if (0 != ret) {
                LogProxy.e(TAG, "configure, error in configure encoder, ret=" + ret);
                return ret;
            }
            Surface surface = mEncoder.createInputSurface();
            LogProxy.d(TAG, "configure, surface=" + surface);

            if (null == mRender) {
                mRender = new GlVideoTranscoderRenderer(null);
            }
            // The renderer draws into the encoder's surface and exposes its own input surface,
            // which the decoder is given next.
            mRender.setOutputSurfaceAndCreateInputSurface(surface);

            if (null == mDecoder) {
                mDecoder = new MFVideoHWDecoder();
            }

            // The decoder's output surface is set before configureDecode. decodeExtra is only
            // logged, and the decoder receives 0 in that position.
            mDecoder.setSurface(mRender.getInputSurface());
            ret = mDecoder.configureDecode(decodeMime,
                    decodeCsd,
                    decodeWidth,
                    decodeHeight,
                    decodeMaxInputSize,
                    decodeFrameRate,
                    0);

            if (0 != ret) {
                LogProxy.e(TAG, "configure, error in configureDecode, ret=" + ret);
                return ret;
            }

            // The renderer needs both codecs' formats, so this runs only after both configure
            // steps have returned 0.
            mRender.init(mDecoder.getMediaFormat(), mEncoder.getMediaFormat());
        } catch (final Throwable e) {
            LogProxy.e(TAG, e);
        }

        return ret;
    }

    @InvokedByNative
    public int dequeueInputBuffer(int timeout) {
        // Returns the decoder's input buffer index, or -1 when the decoder is absent, not running,
        // or throws.
        if (null != mDecoder && mDecoder.isRunning()) {
            try {
                int ret = mDecoder.dequeueInputBuffer(timeout);
                LogProxy.d(TAG, "dequeueInputBuffer, ret=" + ret);
                return ret;
            } catch (final Throwable e) {
                LogProxy.e(TAG, e);
            }
        }
        return -1;
    }

    @InvokedByNative
    public int dequeueOutputBufferAndRelease(int timeout) {
        if (null == mDecoder || !mDecoder.isRunning()) {
            return -1;
        }

        try {
            BufferWrapper wrapper = mDecoder.dequeueOutputBuffer(timeout);
            // A negative index covers timeouts and change notices alike, and all of them return -1
            // without rendering.
            if (wrapper.index < 0) {
                LogProxy.e(TAG, "dequeueOutputBufferAndRelease error, index=" + wrapper.index);
                return -1;
            }
            LogProxy.w(TAG, "dequeueOutputBufferAndRelease, wrapper=" + wrapper);
            // The second argument is true only when the buffer holds data, but renderFrame still
            // runs either way. It receives the pts scaled by 1000, so 33333 becomes 33333000.
            mDecoder.renderAndReleaseBuffer(wrapper.index, wrapper.size > 0);
            mRender.renderFrame(wrapper.pts * 1000);
        } catch (final Throwable e) {
            LogProxy.e(TAG, e);
            return -1;
        }
        return 0;
    }

    @InvokedByNative
    public int queueInputBuffer(int index, byte[] data, int size, long pts, int flags) {
        // Returns the decoder's result, or -1 when the decoder is absent, not running, or throws.
        // The packet log reads data.length outside the try.
        if (null != mDecoder && mDecoder.isRunning()) {
            if ((mInputPktCount % LOG_INTERVAL) == 0) {
                LogProxy.d(TAG, "queueInputBuffer, index=" + index + ", data.length=" + data.length + ", size=" + size + ", pts=" + pts + ", flags=" + flags + ", mInputPktCount=" + mInputPktCount);
            }
            try {
                ++mInputPktCount;
                int ret = mDecoder.queueInputBuffer(index, data, size, pts, flags);
                return ret;
            } catch (final Throwable e) {
                LogProxy.e(TAG, e);
            }
        }
        return -1;
    }

    @InvokedByNative
    public BufferWrapper readOutputData(int timeout) {
        // A wrapper is always returned. When the encoder is absent or not running, or throws
        // partway, the caller gets it with only the fields set so far.
        BufferWrapper wrapper = new BufferWrapper();
        if (null != mEncoder && mEncoder.isRunning()) {
            try {
                LogProxy.d(TAG, "readOutputData called, timeout=" + timeout);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int ret = mEncoder.dequeueOutputBuffer(bufferInfo, timeout);
                // Status codes are passed through in index so native code can tell a timeout or a
                // format or buffer change from a real packet. The caller must check index before
                // reading data.
                if (MediaCodec.INFO_TRY_AGAIN_LATER == ret) {
                    wrapper.index = ret;
                } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == ret) {
                    wrapper.index = ret;
                    LogProxy.e(TAG, "readOutputData called, INFO_OUTPUT_FORMAT_CHANGED");
                } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == ret) {
                    wrapper.index = ret;
                    LogProxy.e(TAG, "readOutputData called, INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (ret >= 0) {
                    ByteBuffer outBuffer = mEncoder.getOutputBuffer(ret);
                    mEncoder.getOutputFormat(ret);
                    wrapper.index = ret;
                    wrapper.pts = bufferInfo.presentationTimeUs;
                    wrapper.flags = bufferInfo.flags;
                    wrapper.size = bufferInfo.size;
                    wrapper.offset = bufferInfo.offset;
                    // The bytes go into a fresh array because the output buffer is handed back to
                    // the encoder below and may be reused.
                    wrapper.data = new byte[bufferInfo.size];
                    // copy the encoded bytes from the buffer's current position into the start of data
                    outBuffer.get(wrapper.data, 0, bufferInfo.size);
                    if ((mOutPktCount % LOG_INTERVAL) == 0) {
                        LogProxy.d(TAG, "readOutputData, pts=" + bufferInfo.presentationTimeUs + ", wrapper=" + wrapper + ", mOutPktCount=" + mOutPktCount);
                    }
                    ++mOutPktCount;
                    // Releasing after the copy returns the buffer to the encoder so it can keep
                    // producing output.
                    mEncoder.releaseOutputBuffer(wrapper.index);
                }
            } catch (final Throwable e) {
                LogProxy.e(TAG, e);
            }
        }
        return wrapper;
    };

    @InvokedByNative
    public int release() {
        LogProxy.e(TAG, "release()");
        int ret = 0;
        try {
            // Releases the decoder, encoder and renderer in that order, nulling each field so a
            // later configure builds fresh objects. ret ends as the encoder's result when an
            // encoder exists.
            if (null != mDecoder) {
                ret = mDecoder.release();
                mDecoder = null;
            }
            if (null != mEncoder) {
                ret = mEncoder.release();
                mEncoder = null;
            }
            if (null != mRender) {
                mRender.release();
                mRender = null;
            }
        } catch (final Throwable e) {
            LogProxy.e(TAG, e);
        }
        return ret;
    }

    @InvokedByNative
    public int start() {
        LogProxy.e(TAG, "start()");
        int ret = 0;
        try {
            // The decoder starts before the encoder. The returned value is the encoder's result
            // when an encoder exists, otherwise the decoder's.
            if (null != mDecoder) {
                ret = mDecoder.start();
            }
            LogProxy.e(TAG, "start decoder done, ret=" + ret);
            if (null != mEncoder) {
                ret = mEncoder.start();
            }
            LogProxy.e(TAG, "start encoder done, ret=" + ret);

        } catch (final Throwable e) {
            LogProxy.e(TAG, e);
        }
        return ret;
    }

    @InvokedByNative
    public int stop() {
        LogProxy.e(TAG, "stop()");
        int ret = 0;
        try {
            // Stops in the same order as start, and the return value again reflects the encoder
            // when one exists. The renderer is not touched here.
            if (null != mDecoder) {
                ret = mDecoder.stop();
            }
            if (null != mEncoder) {
                ret = mEncoder.stop();
            }
        } catch (final Throwable e) {
            LogProxy.e(TAG, e);
        }
        return ret;
    }
}
