/*
 * Wraps an Android MediaCodec as a video decoder that native code drives through the methods
 * marked InvokedByNative. realConfigureDecode builds a MediaFormat from the stream parameters and
 * picks a decoder with findDecoder, which prefers a vendor OMX decoder. If none matches it falls
 * back to MediaCodec.createDecoderByType. It then configures the codec on the base class's
 * videoSurface and moves codecState from Uninitialized to Configured. Once the state is Started,
 * native code calls the input dequeue/queue methods, dequeueOutputBuffer and
 * renderAndReleaseBuffer. Those codec calls share one counter of consecutive failures: any success
 * resets it, and any exception goes to hardwareErrorCheck, which maps it to a negative code or
 * rethrows once the threshold is passed. The create and configure steps are protected hooks so a
 * subclass can supply codecs another way.
 */
package com.alipay.mediaflow.codecs.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mediaflow.codecs.BufferWrapper;
import com.alipay.mediaflow.codecs.MFBaseHWDec;
import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 硬件解码器封装
 */
public class MFVideoHWDecoder extends MFBaseHWDec {
    private static final String TAG = "[MFBaseHWDec]MFVideoHWDecoder";

    /**
     * Set by findDecoder and then overwritten with its return value in realConfigureDecode; it
     * selects between createByCodecName and createDecoderByType.
     */
    private boolean foundHwDecoder = false;
    private String hwDecoderName = null;

    /**
     * Counts consecutive failed codec calls, because every successful dequeue or queue call sets
     * it back to 0.
     */
    private int hardwareErrorCount=0;   //硬解错误计数器
    /**
     * The count must exceed this value, so with the default 30 the 31st consecutive failure
     * rethrows. realConfigureDecode overwrites it from config, which replaces any earlier setter
     * value.
     */
    private int hardwareErrorReThrowCount=30;   //硬解错误重抛阈值，默认30次
    /**
     * When false, hardwareErrorCheck returns -1 instead of a classified code, but its rethrow
     * threshold still applies first.
     */
    private boolean openErrorHandler=true;  //是否对异常进行处理，不开就直接返回-1

    /**
     * 构造函数
     */
    public MFVideoHWDecoder() {
        super();
        LogProxy.d(TAG, "Constructed, this=" + hashCode());
    }
    /**
     * 查找编解码器名称
     * 
     * @param mime 编码类型
     * @return true-成功查找到，false-查找失败
     */
    private boolean findDecoder(String mime) {
        // Cleared first so a result from an earlier search cannot survive into this one.
        foundHwDecoder = false;
        hwDecoderName = null;
        int numCodecs = MediaCodecList.getCodecCount();
        LogProxy.d(TAG, "foundHwDecoder, mime=" + mime + ", numCodecs=" + numCodecs);
        if (numCodecs <= 0) {
            HWDecReportEvent.reportDecoderNotFound(mime, "NULL");
            if (statusListener != null) {
                statusListener.onInitFailed(16003, "Decoder Not Found");
            }
            return false;
        }
        // Collects the uppercased names of rejected decoders that support the mime, separated by
        // ';', for the not-found report.
        String allFindDecoders = "";
        int i = 0;
        for (; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) { // skip encoder
                continue;
            }

            LogProxy.d(TAG, "\tfoundHwDecoder, find one decoder, name: " + codecInfo.getName());
            String[] supportTypes = codecInfo.getSupportedTypes();
            for (int j = 0; j < supportTypes.length; j++) {
                LogProxy.d(TAG, "\t\tfoundHwDecoder, decoder support type:" + supportTypes[j]);
                if (supportTypes[j].equalsIgnoreCase(mime)) {
                    // Accepts names that start with OMX. but not OMX.GOOGLE., compared in upper
                    // case. For example, omx.vendor.dec is accepted, while OMX.google.x.decoder or
                    // c2.x.decoder is rejected and appended to allFindDecoders.
                    if (codecInfo.getName().toUpperCase().startsWith("OMX.") && !codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                        // 找到一个硬件解码器
                        foundHwDecoder = true;
                        hwDecoderName = codecInfo.getName();
                        LogProxy.e(TAG, "\t\tfound available hwDecoder: " + hwDecoderName);
                        break;
                    } else {
                        allFindDecoders += (codecInfo.getName().toUpperCase() + ";");
                    }
                }
            }
            // Together with the inner break, this makes the first accepted decoder in
            // MediaCodecList order win.
            if (foundHwDecoder) {
                break;
            }
        }

        LogProxy.d(TAG, "foundHwDecoder, foundHwDecoder=" + foundHwDecoder + ", hwDecoderName=" + hwDecoderName);

        if (!foundHwDecoder) { //判断不成功上报
            HWDecReportEvent.reportDecoderNotFound(mime, allFindDecoders);
        }

        // If nothing matched, hwDecoderName is still null, so the method returns false here
        // without calling onInitFailed, and realConfigureDecode falls back to creating by type.
        if (TextUtils.isEmpty(this.hwDecoderName)) {
            //不使用默认解码器
            return false;
        }
        if (!foundHwDecoder) {
            if (statusListener != null) {
                statusListener.onInitFailed(16003, "Decoder Not Found");
            }
        }
        return foundHwDecoder;
    }

    /**
     * Default hook that configures the codec field directly; the reuse subclass routes this
     * through its pooled delegate instead.
     */
    protected void configureMediaCodec(MediaFormat format, Surface videoSurface, MediaCrypto crypto, int flags) {
        codec.configure(format, videoSurface, crypto, flags);
    }

    /**
     * The size, mime and rotation arguments are unused here but are passed so an override can key
     * a pooled codec on them.
     */
    protected MediaCodec createByCodecName(String hwDecoderName, String mimeType, int width, int height,
                                           int rotationDegrees) throws IOException {
        return MediaCodec.createByCodecName(hwDecoderName);
    }

    protected MediaCodec createDecoderByType(String mimeType, int width, int height, int rotationDegrees)
            throws IOException {
        return MediaCodec.createDecoderByType(mimeType);
    }

    /**
     * 获取输入数据缓冲区索引
     */
    @InvokedByNative
    public int dequeueInputBuffer(int ms) {
        // Returns -1 without touching the codec unless Started; -1 is the same value as
        // MediaCodec.INFO_TRY_AGAIN_LATER.
        if (codecState != CodecState.Started) {
            LogProxy.e(TAG, "dequeueInputBuffer, invalid state, codecState=" + codecState);
            return -1;
        }
        try{
            int index = codec.dequeueInputBuffer(ms);
            resetHardwareErrorCount();
            return index;
        } catch (Throwable tr){
            LogProxy.e(TAG,"dequeueInputBuffer异常:",tr);
            // Returns a negative error code, or throws a RuntimeException when the failure
            // threshold is exceeded.
            return hardwareErrorCheck(tr);
        }
    }

    /**
     * 获取解码后数据帧
     */
    @InvokedByNative
    public BufferWrapper dequeueOutputBuffer(int timeout) {
        BufferWrapper btWrapper = new BufferWrapper();
        if (codecState != CodecState.Started) {
            LogProxy.e(TAG, "dequeueOutputBuffer, invalid state or data, codecState=" + codecState);
            return btWrapper;
        }
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = codec.dequeueOutputBuffer(info, timeout);
            // index carries a buffer index (>= 0), a negative MediaCodec INFO_ code, or an error
            // code from hardwareErrorCheck.
            btWrapper.index = outIndex;
            if (outIndex >= 0) {
                // Logs when inputPktCount is 1, 101, 201 and so on, and on any end-of-stream
                // buffer.
                if ((inputPktCount % 100 == 1) || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    LogProxy.d(TAG, "readAndDecode, info.pts=" + info.presentationTimeUs + ", info.offset=" + info.offset + ", info.flags=" + info.flags + ", info.size=" + info.size);
                }
                btWrapper.pts = info.presentationTimeUs;
                btWrapper.flags = info.flags;
                btWrapper.size = info.size;
                btWrapper.offset = info.offset;

                // Counts only real output buffers, not format-change or try-again results.
                outputFrameCount++;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                LogProxy.e(TAG, "dequeueOutputBuffer, INFO_OUTPUT_FORMAT_CHANGED Received");
            } else if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                LogProxy.e(TAG, "dequeueOutputBuffer, invalid index, outputIndex=" + outIndex);
            }
            if (inputPktCount % 100 == 1) {
                LogProxy.i(TAG, "dequeueOutputBuffer, inputPktCount=" + inputPktCount + ", outputFrameCount=" + outputFrameCount);
            }
            // Reset even for negative INFO_ results, because the codec call itself succeeded.
            resetHardwareErrorCount();
        } catch (Throwable tr){
            //捕获解码器抛出的异常，交由hardwareErrorCheck处理
            LogProxy.e(TAG,"dequeueOutputBuffer异常:",tr);
            // Only index is set on failure; pts, flags, size and offset are left as constructed.
            btWrapper.index = hardwareErrorCheck(tr);
        }

        return btWrapper;
    }

    /**
     * 返回已配置解码器的输入MediaFormat，仅在Configured状态下有效，否则返回null
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaFormat getMediaFormat(){
        // getInputFormat needs API 21, hence TargetApi. After start the state is no longer
        // Configured, so this returns null.
        if (codecState == CodecState.Configured && codec != null) {
            return codec.getInputFormat();
        }
        return null;
    }

    /**
     * 向编解码器输入数据
     */
    @InvokedByNative
    public int queueInputBuffer(int index, byte[] index2inputBufs, int count, long pts, int flag) {
        // Rejects a negative index, and any state other than Started, before touching the codec.
        if (codecState != CodecState.Started || index < 0) {
            LogProxy.e(TAG, "queueInputBuffer, invalid state or index, codecState=" + codecState);
            return -1;
        }
        try {
            // clear resets position and limit, so the copy starts at offset 0 of the input buffer.
            ByteBuffer buffer = codec.getInputBuffers()[index];
            ((Buffer) buffer).clear();
            // Copies only when count > 0 and the array is non-null, so an end-of-stream flag can
            // be queued with no payload.
            if (count > 0 && index2inputBufs != null) {
                buffer.put(index2inputBufs, 0, count);
            }
            codec.queueInputBuffer(index, 0, count, pts, flag);
            resetHardwareErrorCount();
        } catch (Throwable tr){
            LogProxy.e(TAG,"queueInputBuffer异常:",tr);
            return hardwareErrorCheck(tr);
        }

        // Counted only after a successful queue; this count drives the once-per-100 logging in
        // dequeueOutputBuffer.
        inputPktCount++;
        return 0;
    }

    /**
     * 申请可用解码器，初始化解码器相关参数。
     * 
     * @param mime codec类型
     * @param adaptive 自适应参数，右移4位后作为最大输入缓冲大小
     * @param width 编码宽度
     * @param height 编码高度
     * @param frameRate 帧率
     */
    @Override
    public int realConfigureDecode(String mime, byte[] csdbuf, int adaptive, int width, int height, float frameRate,
                                   int rotationDegrees) {
        LogProxy.w(TAG, "realConfigureDecode, mime=" + mime + ", adapative=" + adaptive + ", width=" + width
                + ", height=" + height + ", fps=" + frameRate + ", angle=" + rotationDegrees);

        // The low 4 bits are dropped. For example, adaptive 65536 gives a max input size of 4096,
        // and any adaptive below 16 gives 0, so no max size is set.
        int inputBufSize = adaptive >> 4;
        MediaFormat format = new MediaFormat();

        // ByteBuffer.wrap shares csdbuf's array rather than copying it.
        ByteBuffer csdbuffer = ByteBuffer.wrap(csdbuf);
        format.setString(MediaFormat.KEY_MIME, mime);
        format.setByteBuffer("csd-0", csdbuffer);
        format.setInteger("Adaptive", adaptive);
        format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);
        format.setString("containerInfo", "");

        if (inputBufSize > 0) {
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputBufSize);
        }

        // KEY_ROTATION is only written from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            format.setInteger(MediaFormat.KEY_ROTATION, rotationDegrees);
        }

        // The low-latency keys are written only when this config flag is on; it defaults to off.
        boolean configLowDelayMode = ConfigUtils.getBooleanValue("mf_hwdec_lowdelay_mode", false);
        if (configLowDelayMode) {
            format.setInteger("low-latency", 1);
            format.setInteger("vdec-lowlatency", 1);
            format.setInteger("video-lowdelay-mode", 1);
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req",1);
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy",-1);
        }

      // Only exactly 540x960 streams get this key, and only while the flag is on, which is its
      // default.
      if (width == 540 && height == 960 && ConfigUtils.getBooleanValue("mf_hwdec_enable_hwsr", true)) {
            LogProxy.i(TAG, "realConfigureDecode, open hardware sr!");
            format.setInteger("vendor.oplus-sr-enable.value",1);
        }

        foundHwDecoder = findDecoder(mime);
        //init mediacodec.
        if (foundHwDecoder) {
            // Each init failure returns -1 after notifying the listener: 16002 when creation
            // fails, 16001 when configuration fails.
            try {
                codec = createByCodecName(hwDecoderName, mime, width, height, rotationDegrees);
            } catch (Exception e) {
                codec = null;
                LogProxy.e(TAG, "MediaCodec.createByCodecName failed, e=" + e);
                HWDecReportEvent.reportDecoderCreateFailed(hwDecoderName, mimeType);
                if (statusListener != null) {
                    statusListener.onInitFailed(16002, "Decoder Create Failed");
                }
                return -1;
            }
        } else { //找不到decoder,使用系统默认的decoder
            LogProxy.w(TAG, "not find hw decoder,will call createDecoderByType(), mime:" + mime);
            try {
                codec = createDecoderByType(mime, width, height, rotationDegrees);
            } catch (Exception e) {
                codec = null;
                LogProxy.e(TAG, "MediaCodec.createDecoderByType failed, e=" + e);
                HWDecReportEvent.reportDecoderCreateFailed("NULL", mimeType);
                if (statusListener != null) {
                    statusListener.onInitFailed(16002, "Decoder Create Failed");
                }
                return -1;
            }
        }

        // Marked Uninitialized right after creation, so a configure failure leaves a codec that
        // start-type checks still treat as unconfigured.
        codecState = CodecState.Uninitialized;

        LogProxy.w(TAG, "realConfigureDecode, format=" + format);
        LogProxy.w(TAG, "realConfigureDecode, videoSurface=" + videoSurface);
        try{
            // A null crypto and flags 0 configure a plain decoder rendering to the base class's
            // videoSurface.
            configureMediaCodec(format, videoSurface, null, 0);
        }catch (Throwable tr){
            LogProxy.e(TAG,tr);
            if(statusListener != null){
                statusListener.onInitFailed(16001, "Decoder Configure Failed");
            }
            return -1;
        }

        // Only a SurfaceWrap receives configWidth/configHeight from the base class; it passes them
        // to native code on every frame callback.
        if (videoSurface instanceof SurfaceWrap) {
            SurfaceWrap sw = (SurfaceWrap) videoSurface;
            sw.SetWidth(configWidth);
            sw.SetHeight(configHeight);
        }

        codecState = CodecState.Configured;

        if (statusListener != null) {
            statusListener.onCodecConfigure(mime);
        }

        // Both error settings are re-read from config on each successful configure.
        hardwareErrorReThrowCount = ConfigUtils.getIntValue("beevideo_hwdecoder_rethrow_count",30);
        openErrorHandler = ConfigUtils.getBooleanValue("beevideo_hwdecoder_open_error_handler",true);

        return 0;
    }

    /**
     * 渲染解码一帧
     */
    @InvokedByNative
    public void renderAndReleaseBuffer(int index, boolean doRender) {
        // Exceptions are swallowed here and do not touch the failure counter. doRender false
        // releases the buffer without drawing it.
        try {
            codec.releaseOutputBuffer(index, doRender);
        } catch (Throwable tr){
            LogProxy.e(TAG,"renderAndReleaseBuffer exception, index="+index);
        }
    }

    /**
     * 当出现硬件错误时判断是否需要抛出异常
     * @param tr
     * @return 返回不同异常的错误号
     */
    private int hardwareErrorCheck(Throwable tr) {
        // With the threshold at 30, failures 1 to 30 return codes; the 31st resets the count to 0
        // and throws, wrapping tr.
        hardwareErrorCount++;
        if(hardwareErrorCount > hardwareErrorReThrowCount){ //超过阈值时重新抛出
            resetHardwareErrorCount();
            throw new RuntimeException("hardwareErrorCheck",tr);
        }
        if(!openErrorHandler){  //不对异常进行处理时直接返回-1
            return -1;
        }
        // recoverable表示可以不需要解码器重置，继续使用MediaCodec实例.transient状态是瞬态，解码或重置后恢复
        if(Build.VERSION.SDK_INT>=21&&tr instanceof MediaCodec.CodecException){
            MediaCodec.CodecException codecException = (MediaCodec.CodecException) tr;
            if(Build.VERSION.SDK_INT >= 23){
                if(!codecException.isRecoverable()&&(codecException.getErrorCode() != MediaCodec.CodecException.ERROR_RECLAIMED&&codecException.getErrorCode() !=MediaCodec.CodecException.ERROR_INSUFFICIENT_RESOURCE)){
                    return -10001;
                }
            } else if(!codecException.isRecoverable()){
                return -10001;
            }
        }
        // A plain IllegalStateException, such as from a call in the wrong codec state, gives
        // -10002; any other Throwable gives -10000.
        if(tr instanceof IllegalStateException){
            return -10002;
        }
        return -10000;
    }

    private void resetHardwareErrorCount(){
        hardwareErrorCount=0;
    }

    /**
     * Only holds until the next successful realConfigureDecode re-reads the value from config.
     */
    public void setHardwareErrorReThrowCount(int hardwareErrorReThrowCount) {
        this.hardwareErrorReThrowCount = hardwareErrorReThrowCount;
    }

    public void setOpenErrorHandler(boolean openErrorHandler) {
        this.openErrorHandler = openErrorHandler;
    }
}
