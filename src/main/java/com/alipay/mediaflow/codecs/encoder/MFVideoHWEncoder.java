/*
 * Wraps a MediaCodec video encoder that takes raw YUV frames as byte arrays and returns encoded
 * packets to native code. realConfigureEncode creates and configures the codec and leaves
 * codecState at Configured. Most other methods require Started and return -1 or null otherwise.
 * sendNV12AndEncode is the per-frame path: it queues one frame through fillNV12Data unless the
 * encoder was set up for Surface input, then polls for at most one encoded packet, copies it and
 * releases the buffer. The remaining public methods expose the same codec steps one at a time.
 */
package com.alipay.mediaflow.codecs.encoder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mediaflow.codecs.BufferWrapper;
import com.alipay.mediaflow.codecs.MFBaseHWDec;
import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.utils.LogProxy;

import java.nio.ByteBuffer;

/**
 * 硬件视频编码器，可输入NV12的YUV数据
 */
public class MFVideoHWEncoder extends MFBaseHWDec {

    private static final String TAG = "[MFBaseHWDec]MFVideoHWEncoder";

    private MediaCodec.BufferInfo encoderOutputBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Works only in Configured state with a codec present; unlike the texture encoder nothing is
     * cached, so each call asks the codec for a new Surface.
     */
    public Surface createInputSurface() {
        if (codecState == CodecState.Configured) {
            if (codec != null)
                return codec.createInputSurface();
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, int timeoutUs) {
        // The -1 returned here equals MediaCodec.INFO_TRY_AGAIN_LATER, so to a caller an encoder
        // that has not started looks like an empty output queue.
        if (codecState != CodecState.Started) {
            LogProxy.e(TAG, "dequeueOutputBuffer, invalid state, codecState=" + codecState);
            return -1;
        }
        return codec.dequeueOutputBuffer(info, timeoutUs);
    }

    @TargetApi(21)
    public MediaFormat getMediaFormat() {
        // Returns the codec's input format, and only between configure and start.
        if (codecState == CodecState.Configured) {
            if (codec != null)
                return codec.getInputFormat();
        }
        return null;
    }

    public ByteBuffer getOutputBuffer(int index) {
        if (codecState != CodecState.Started) {
            LogProxy.e(TAG, "getOutputBuffer, invalid state, codecState=" + codecState);
            return null;
        }

        // From API 21 the per-index accessor is used; older releases index into the legacy output
        // buffer array.
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getOutputBuffer(index);
        } else {
            return codec.getOutputBuffers()[index];
        }
    }

    @TargetApi(21)
    public MediaFormat getOutputFormat(int index) {
        // Requires Started like the other output accessors and returns null otherwise.
        if (codecState != CodecState.Started) {
            LogProxy.e(TAG, "getOutputBuffer, invalid state, codecState=" + codecState);
            return null;
        }
        return codec.getOutputFormat(index);
    }

    public MFVideoHWEncoder() {
        LogProxy.d(TAG, "Constructed, this=" + hashCode());
    }

    @Override
    public int realConfigureEncode(String mime, int width, int height, int fps, int bps, int colorFormat, int iFrameInterval, Object extra_param) {
        // Same creation steps as the texture encoder: a named encoder from EncoderUtils if one is
        // found, otherwise one chosen by mime type; a creation failure reports 17002 and returns
        // -1.
        EncoderUtils.EncoderParams encoderParams = EncoderUtils.findEncoder(mime);
        if (encoderParams != null && !TextUtils.isEmpty(encoderParams.name)) {
            try {
                codec = MediaCodec.createByCodecName(encoderParams.name);
            } catch (Exception e) {
                LogProxy.e(TAG, "MediaCodec.createByCodecName failed, e=" + e);
                codec = null;
                if (statusListener != null) {
                    statusListener.onInitFailed(17002, "Encoder Create Failed");
                }
                return -1;
            }
        } else {
            try {
                codec = MediaCodec.createEncoderByType(mime);
            } catch (Exception e) {
                LogProxy.e(TAG, "MediaCodec.createEncoderByType failed, e=" + e);
                codec = null;
                if (statusListener != null) {
                    statusListener.onInitFailed(17002, "Encoder Create Failed");
                }
                return -1;
            }
        }
        codecState = CodecState.Uninitialized;
        boolean ret = false;
        boolean useAdvancedConfig = true;
        // The first pass adds extra keys. A recoverable configure exception retries once with only
        // the basic keys, and a second failure reports 17001 and returns -1.
        while (true) {
            LogProxy.d(TAG, "realConfigureEncode, call configure, useAdvancedProps=" + useAdvancedConfig);
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            int androidColorFormat = getColorFormat(colorFormat);
            if (androidColorFormat < 0) {
                LogProxy.e(TAG, "configure, invalid colorFormat");
                return -1;
            }
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, androidColorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bps);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            if (useAdvancedConfig) {
                // The live flag passed to MediaFormatUtils is always false in this class.
                MediaFormatUtils.setMediaFormat(mime, format, false, encoderParams);
            }
            LogProxy.d(TAG, "realConfigureEncode, format=" + format);
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                ret = true;
                break;
            } catch (IllegalArgumentException e) {
                ret = false;
                LogProxy.e(TAG, e);
                LogProxy.e(TAG, "MediaCodec.configure failed, IllegalArgumentException");
                if (!useAdvancedConfig) {
                    if (statusListener != null) {
                        statusListener.onInitFailed(17001, "Encoder Create Failed 1");
                    }
                    return -1;
                }
            } catch (IllegalStateException e) {
                ret = false;
                LogProxy.e(TAG, e);
                LogProxy.e(TAG, "MediaCodec.configure failed, IllegalStateException");
                if (!useAdvancedConfig) {
                    if (statusListener != null) {
                        statusListener.onInitFailed(17001, "Encoder Create Failed 2");
                    }
                    return -1;
                }
            } catch (MediaCodec.CryptoException e) {
                ret = false;
                LogProxy.e(TAG, e);
                LogProxy.e(TAG, "MediaCodec.configure failed, CryptoException");
                if (!useAdvancedConfig) {
                    if (statusListener != null) {
                        statusListener.onInitFailed(17001, "Encoder Create Failed 3");
                    }
                    return -1;
                }
            } catch (Throwable e) {
                ret = false;
                LogProxy.e(TAG, e);
                return -1;
            }
            useAdvancedConfig = false;
        }
        // No input Surface is made here; Surface input needs createInputSurface to be called while
        // still Configured, before start.
        codecState = CodecState.Configured;
        if (statusListener != null) {
            statusListener.onCodecConfigure(mime);
        }
        // ret is always true when the loop exits, so this returns 0.
        return ret ? 0 : -1;
    }

    /**
     * Returns -1 without touching the codec unless Started; the render flag is false because
     * encoder output is bytes, not frames for display.
     */
    public int releaseOutputBuffer(int outputIndex) {
        if (codecState != CodecState.Started) {
            LogProxy.e(TAG, "dequeueOutputBuffer, invalid state, codecState=" + codecState);
            return -1;
        }
        codec.releaseOutputBuffer(outputIndex, false);
        return 0;
    }

    // Feeds one NV12 frame into the encoder input queue.
    private boolean fillNV12Data(byte[] data, int length, long pts) {
        // Rejects null or empty input, and any state other than Started, before touching the
        // codec.
        if (codecState != CodecState.Started || data == null || length <= 0) {
            LogProxy.e(TAG, "fillNV12Data, invalid state or data, codecState=" + codecState);
            return false;
        }

        boolean ret = false;
        int inIndex = -1;
        // Waits at most 10000 µs (10 ms) for a free input buffer; if none comes, the frame is
        // dropped and false is returned.
        inIndex = codec.dequeueInputBuffer(10000);
        ByteBuffer inVideoBuffer = null;
        if (inIndex >= 0) {
            // Uses the legacy input buffer array on every API level. clear resets the position so
            // the frame is written from offset 0. A length larger than the buffer's capacity makes
            // put throw, and that is not caught here.
            inVideoBuffer = codec.getInputBuffers()[inIndex];
            inVideoBuffer.clear();
            inVideoBuffer.put(data, 0, length);
            // The caller's pts goes to the codec unchanged with no flags, so no frame is marked as
            // end of stream here.
            codec.queueInputBuffer(inIndex, 0, length, pts, 0);
            ++inputPktCount;
            ret = true;
        } else {
            LogProxy.e(TAG, "fillNV12Data, dequeueInputBuffer error");
        }
        return ret;
    }

    @InvokedByNative
    public BufferWrapper sendNV12AndEncode(byte[] data, int length, long pts) {
        // consumed is set only when bytes are queued, which never happens for color code 3.
        BufferWrapper ret = new BufferWrapper();
        // color format 3 is surface input, so no NV12 data is queued
        if (configColorFmt != 3) {
            ret.consumed = fillNV12Data(data, length, pts);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex = -1;
        // Polls once with the same 10 ms limit, so each call returns at most one packet. Encoder
        // output can trail input, and any packet not taken now waits for a later call.
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
        if (outputIndex >= 0) {
            ret.index = outputIndex;
            // Unlike the texture encoder, pts is returned in the codec's microseconds without
            // conversion.
            ret.pts = bufferInfo.presentationTimeUs;
            ret.flags = bufferInfo.flags;
            ret.size = bufferInfo.size;
            ret.offset = bufferInfo.offset;
            // Data is copied out before the buffer is released below; on a status code the wrapper
            // carries no data and only a log line is written.
            ret.data = new byte[ret.size];

            ByteBuffer outBuffer = getOutputBuffer(outputIndex);
            outBuffer.get(ret.data, 0, bufferInfo.size);
            ++outputFrameCount;
            codec.releaseOutputBuffer(outputIndex, false);
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            LogProxy.e(TAG, "sendNV12AndEncode, INFO_OUTPUT_FORMAT_CHANGED Received");
        } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            LogProxy.e(TAG, "sendNV12AndEncode, INFO_TRY_AGAIN_LATER Receiver");
        } else {
            LogProxy.e(TAG, "sendNV12AndEncode, invalid index, outputIndex=" + outputIndex);
        }
        // Logs when the input count is 1, 101, 201 and so on.
        if (inputPktCount % 100 == 1) {
            LogProxy.i(TAG, "sendNV12AndEncode, inputPktCount=" + inputPktCount + ", outputFrameCount=" + outputFrameCount);
        }

        return ret;
    }

    /**
     * Same mapping as the texture encoder: 0 gives planar, 1 and 2 give semi-planar, 3 gives
     * Surface input, and any other code gives -1.
     */
    private int getColorFormat(int srcColorFormat) {
        int format = -1;
        switch (srcColorFormat) {
            case 0:
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                break;
            case 1:
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
            case 2:
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
            case 3:
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
                break;
        }
        return format;
    }

}
