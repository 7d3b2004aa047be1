/*
 * Wraps a MediaCodec video encoder that takes its frames through an input Surface and hands
 * encoded packets back to native code one at a time. realConfigureEncode creates and configures
 * the codec, moving codecState from Uninitialized to Configured, and by default creates the input
 * Surface at once. createInputSurface then returns that cached Surface, and start defers to the
 * base class. Once running, readOutputData is polled to dequeue one packet, copy its bytes,
 * convert its timestamp per the chosen PtsTimeUnit and record encode-end timing in the camera
 * statistics. The EncodeMode chosen at construction only changes the live flag passed to
 * MediaFormatUtils.
 */
package com.alipay.mediaflow.codecs.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mediaflow.codecs.BufferWrapper;
import com.alipay.mediaflow.codecs.MFBaseHWDec;
import com.alipay.mediaflow.codecs.transcoder.renders.VideoRenderOutputSurface;
import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mobile.antcamera.utils.CameraParamStatistics;
import com.alipay.mobile.antcamera.utils.CameraParams;

import java.nio.ByteBuffer;

/**
 * Hardware video encoder with texture input, driven by MediaCodec.
 */
public class MFTextureHWEncoder extends MFBaseHWDec {
    private static final String TAG = "[MFBaseHWDec]MFTextureHWEncoder";
    private static final int LOG_INTERVAL = 10;	//log stream pts every {LOG_INTERVAL} frame

    /**
     * Counts packets taken from the codec in readOutputData; it only drives the every-tenth-packet
     * log, which fires on packets 0, 10, 20 and so on.
     */
    private int mOutPktCount = 0;
    /**
     * Surface made during realConfigureEncode when the config switch allows it; createInputSurface
     * hands this object back instead of asking the codec again.
     */
    private Surface mEncodeSurface;
    private VideoRenderOutputSurface outputSurface;

    /**
     * the Enum of Pts Time Unit <br>
     * it is used to tell what time unit of the pts is
     */
    public enum PtsTimeUnit {
        /**
         * With NanoSecond, readOutputData divides the codec's microsecond timestamp by 1000, so
         * 40000 becomes 40; with MicroSecond the value is passed through unchanged.
         */
        NanoSecond,
        MicroSecond,
    }

    /**
     * the Enum of EncodeMode <br>
     * it is used to tell what usage of MFTextureHWEncoder
     */
    public enum EncodeMode {
        Live,  //live streaming
        LocalRecord  //local recording
    }

    private PtsTimeUnit mPtsTimeUnit = PtsTimeUnit.NanoSecond;  // microseconds in MediaCodec
    /**
     * LocalRecord unless the one-argument constructor is used; only Live makes realConfigureEncode
     * pass true as the live flag to MediaFormatUtils.setMediaFormat.
     */
    private EncodeMode mMode = EncodeMode.LocalRecord;

    public MFTextureHWEncoder() {
        LogProxy.d(TAG, "Constructed, this=" + hashCode() + ", mMode=" + mMode);
    }

    public MFTextureHWEncoder(EncodeMode encodeMode)
    {
        this.mMode = encodeMode;
        LogProxy.d(TAG, "Constructed, this=" + hashCode() + ", mMode=" + mMode);
    }

    /**
     * set the output pts time unit
     *
     * @param ptsTimeUnit {@link PtsTimeUnit}
     */
    public void setPtsTimeUnit(PtsTimeUnit ptsTimeUnit) {
        mPtsTimeUnit = ptsTimeUnit;
    }

    /**
     * get the encoder output
     *
     * @param timeoutUs dequeue timeout in microseconds
     * @return the encoder output, or null if the codec is not running
     */
    @TargetApi(21)
    @InvokedByNative
    public BufferWrapper readOutputData(int timeoutUs) {
        // Null is returned only here; every later path returns a wrapper, even after an exception,
        // and its index tells the caller what happened.
        if (codec == null || !isRunning()) {
            return null;
        }
        BufferWrapper ret = null;
        // The do/while(false) lets each status case break straight to the return with only
        // ret.index set.
        do {
            try {
                ret = new BufferWrapper();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits up to timeoutUs for an encoded packet; the three status codes below are
                // handed back in ret.index with no data for the caller to act on.
                int index = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ret.index = index;
                    break;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    ret.index = index;
                    LogProxy.e(TAG, "readOutputData called, INFO_OUTPUT_FORMAT_CHANGED");
                    break;
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    ret.index = index;
                    LogProxy.e(TAG, "readOutputData called, INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                }

                if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    codec.getOutputFormat(index);
                    ret.index = index;
                    if (mPtsTimeUnit == PtsTimeUnit.NanoSecond) {
                        ret.pts = bufferInfo.presentationTimeUs / 1000;  // convert microseconds to milliseconds
                    } else if (mPtsTimeUnit == PtsTimeUnit.MicroSecond) {
                        ret.pts = bufferInfo.presentationTimeUs;
                    }
                    ret.flags = bufferInfo.flags;
                    ret.size = bufferInfo.size;
                    ret.offset = bufferInfo.offset;

                    // The bytes are copied into a fresh array because the codec buffer is handed
                    // back by releaseOutputBuffer below and must not be read after that.
                    ret.data = new byte[bufferInfo.size];
                    buffer.get(ret.data, 0, bufferInfo.size);

                    LogProxy.d(TAG, "readOutputData called, timeout=" + timeoutUs + " java  pts = " + ret.pts);
                    if (mOutPktCount % LOG_INTERVAL == 0) {
                        LogProxy.d(TAG, "readOutputData, wrapper=" + ret + ", mOutPktCount=" + mOutPktCount
                                + ", pts=" + ret.pts);
                    }
                    ++mOutPktCount;

                    //record camera frame_encoder_end_time
                    long camera_frame_encoder_end_time = System.currentTimeMillis();
                    // Statistics are looked up by the converted pts, so the key is in milliseconds
                    // or microseconds depending on mPtsTimeUnit; a frame with no matching entry is
                    // only logged.
                    CameraParams cameraParmsme = CameraParamStatistics.findByTimestamp(ret.pts);
                    if (cameraParmsme != null) {
                        cameraParmsme.frameEncoderEndTime = camera_frame_encoder_end_time;
                        cameraParmsme.frameEncoderCostTime = cameraParmsme.frameEncoderEndTime - cameraParmsme.frameEncoderStartTime;
                        cameraParmsme.isDataFull = true;  //mark for data full
                    } else {
                        LogProxy.d(TAG, "cameraParmsme  = null  get  camera_frame_encoder_end_time ");
                    }

                    codec.releaseOutputBuffer(ret.index, false);
                }
            } catch (Throwable e) {
                // Any failure, including in the copy or the statistics code, is reported with code
                // 17004, and the partly filled wrapper is still returned.
                if (statusListener != null) {
                    statusListener.onRuntimeFailed(17004, "Encoder readOutputData  Failed" + e.getClass().getName());
                }

                LogProxy.e(TAG, "Exception in readOutputData", e);
                LogProxy.e(TAG, e);
            }
        } while (false);

        return ret;
    }

    /**
     * Called when the user wants to configure the encoder with the user-defined parameters.
     *
     * @param mime          video mime type
     * @param width         video width
     * @param height        video height
     * @param fps           frame rate
     * @param bps           bit rate in bits per second
     * @param colorFormat   source color format
     * @param iFrameInterval interval between I frames
     * @param extra_param   unused
     * @return  0 succeed. <0 failed.
     */
    @Override
    public int realConfigureEncode(String mime, int width, int height, int fps, int bps, int colorFormat, int iFrameInterval, Object extra_param) {
        LogProxy.e(TAG, "realConfigureEncode, mime=" + mime +
                ", width=" + width + ", height=" + height + ", fps=" + fps + ", bps=" + bps +
                ", colorFormat=" + colorFormat + ", iFrameInterval=" + iFrameInterval);
        // A codec name from EncoderUtils is preferred; without one, the platform picks an encoder
        // for the mime type. Either creation failure reports 17002 and returns -1.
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
        // The state is set only after creation succeeds; a successful configure below moves it to
        // Configured.
        codecState = CodecState.Uninitialized;
        LogProxy.d(TAG, "realConfigureEncode, call createCodec done, codecState=" + codecState);

        boolean ret = false;
        boolean useAdvancedConfig = true;
        // At most two passes. The first adds the extra keys from MediaFormatUtils. If configure
        // throws IllegalArgumentException, IllegalStateException or CryptoException, the loop
        // retries with only the basic keys, and a second such failure reports 17001 and returns
        // -1. Any other Throwable returns -1 at once without notifying the listener.
        while (true) {
            LogProxy.d(TAG, "realConfigureEncode, call configure, useAdvancedProps=" + useAdvancedConfig);
            // The format is rebuilt on each pass so that keys added by the advanced pass do not
            // carry into the fallback.
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            int androidColorFormat = getColorFormat(colorFormat);
            // An unknown color code (anything but 0 to 3) ends configuration with -1 and no
            // listener call.
            if (androidColorFormat < 0) {
                LogProxy.e(TAG, "configure, invalid colorFormat");
                return -1;
            }

            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, androidColorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bps);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);  // seconds between I frames

            if (useAdvancedConfig) {
                MediaFormatUtils.setMediaFormat(mime, format, (mMode == EncodeMode.Live), encoderParams);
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
            // Reached only after a recoverable failure on the advanced pass, so the next pass is
            // the last.
            useAdvancedConfig = false;
        }

        codecState = CodecState.Configured;
        // Read from ConfigUtils with a default of true; when false, no Surface exists until
        // createInputSurface is called after configuration.
        boolean needCreateInputSurface = ConfigUtils.getBooleanValue("mf_texture_encoder_create_inputsurface_when_configure", true);
        LogProxy.d(TAG, "realConfigureEncode, call configure done, codecState=" + codecState
                + ", needCreateInputSurface=" + needCreateInputSurface);
        if (needCreateInputSurface) {
            // A failure here is only logged: configuration still counts as done, mEncodeSurface
            // stays null, and createInputSurface can try again later.
            try {
                mEncodeSurface = codec.createInputSurface();
            } catch (Throwable e) {
                LogProxy.e(TAG, "realConfigureEncode, call createInputSurface Exception!!!");
                LogProxy.e(TAG, e);
            }
        }
        LogProxy.d(TAG, "realConfigureEncode, call createInputSurface done, mEncodeSurface=" + mEncodeSurface);
        if (statusListener != null) {
            statusListener.onCodecConfigure(mime);
        }
        LogProxy.d(TAG, "realConfigureEncode done, codecState=" + codecState);
        // The loop exits only by break after a successful configure, so ret is true here and 0 is
        // returned.
        return ret ? 0 : -1;
    }

    /**
     * Maps the caller's color code to a MediaCodecInfo constant: 0 gives planar YUV420, 1 and 2
     * give semi-planar, 3 gives Surface input; any other code gives -1, which realConfigureEncode
     * rejects.
     */
    private int getColorFormat(int srcColorFormat) {
        int format = -1;
        switch (srcColorFormat) {
            case 0:
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                break;
            case 1://NV21
            case 2://NV12
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
            case 3:
                format = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
                break;
        }
        return format;
    }

    /**
     * Requests a new encoder bps. Currently only logs the requested value.
     *
     * @param bps The new bps need to be set.
     */
    public void updateBitrate(int bps) {
        LogProxy.d(TAG, "updateBitrate, bps=" + bps);
    }

    /**
     * Create an input surface for the encoder.
     *
     * Must be called:
     * 1) before start() method is called
     * 2) after configure() method is called
     */
    public synchronized Surface createInputSurface() {
        LogProxy.d(TAG, "createInputSurface called, mEncodeSurface=" + mEncodeSurface);
        // When realConfigureEncode already made a Surface, that same object is returned on every
        // call, whatever the current state.
        if (mEncodeSurface != null) {
            return mEncodeSurface;
        }

        Surface surface = null;
        // Otherwise the codec must exist and be Configured, matching MediaCodec's rule that an
        // input surface is created between configure and start.
        if (codecState != CodecState.Configured || codec == null) {
            LogProxy.e(TAG, "createInputSurface called, internal error, return null! codecState=" + codecState
                    + ", codec=" + codec);
            return surface;
        }
        LogProxy.d(TAG, "createInputSurface called, call codec.createInputSurface");
        try {
            // The new Surface is returned but not stored in mEncodeSurface; a failure is logged
            // and null is returned.
            surface = codec.createInputSurface();
        } catch (Throwable e) {
            LogProxy.e(TAG, "createInputSurface", e);
        }
        LogProxy.d(TAG, "createInputSurface called, call codec.createInputSurface finished");
        return surface;
    }

    /**
     * Overridden only to add synchronized, so start cannot run while createInputSurface holds the
     * same monitor.
     */
    @Override
    public synchronized int start() {
        return super.start();
    }
}
