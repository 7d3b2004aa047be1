/*
 * Decodes like MFVideoHWDecoder but takes codecs from CodecReusePool instead of creating them
 * directly. The pool is keyed by an MFCodecReuseHash built from mime, width, height and rotation.
 * Configure and start go through the AbsConfigDelegate the pool returns. stop and release hand
 * that delegate back to the pool rather than stopping or releasing the MediaCodec here. A create
 * hook must run before configureMediaCodec, because that hook is what sets the delegate.
 */
package com.alipay.mediaflow.codecs.decoder;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.alipay.mediaflow.codecs.MFBaseHWDec;
import com.alipay.mediaflow.utils.LogProxy;

import java.io.IOException;

/**
 * 硬件解码器封装(支持硬件解码复用)
 */
public class MFVideoHWReuseDecoder extends MFVideoHWDecoder {

    private static final String TAG = "[MFBaseHWDec]MFVideoHWReuseDecoder";
    //硬件复用管理池所需要的对象
    private MFCodecReuseHash codecReuseHash = null;
    /**
     * Pooled delegate set by the create hooks; configure, start, reset and release all go through
     * it.
     */
    private AbsConfigDelegate mediaCodecObject;

    public MFVideoHWReuseDecoder() {
        super();
        LogProxy.d(TAG, "Constructed, this=" + hashCode());
    }

    @Override
    protected void configureMediaCodec(MediaFormat format, Surface videoSurface, MediaCrypto crypto, int flags) {
        try{
            // On failure the delegate is released and the throwable rethrown, so
            // realConfigureDecode reports 16001 and returns -1.
            mediaCodecObject.configure(format, videoSurface, crypto, flags);
        } catch (Throwable tr){
            if(mediaCodecObject != null){
                mediaCodecObject.release();
            }
            throw tr;
        }
    }

    @Override
    protected MediaCodec createByCodecName(String hwDecoderName, String mimeType, int width, int height,
                                           int rotationDegrees) throws IOException{
        codecReuseHash = new MFCodecReuseHash(mimeType, width, height, rotationDegrees);
        mediaCodecObject = CodecReusePool.obtain(CodecReusePool.CreateMode.BY_CODEC_NAME, hwDecoderName, codecReuseHash);

        // The MediaCodec returned becomes the base class's codec field, which the inherited
        // dequeue and queue methods use.
        return mediaCodecObject.createCodec(this);
    }

    @Override
    protected MediaCodec createDecoderByType(String mimeType, int width, int height, int rotationDegrees)
            throws IOException{
        codecReuseHash = new MFCodecReuseHash(mimeType, width, height, rotationDegrees);
        mediaCodecObject = CodecReusePool.obtain(CodecReusePool.CreateMode.BY_DECODER_TYPE, mimeType, codecReuseHash);

        return mediaCodecObject.createCodec(this);
    }

    /**
     * 重写release()方法，不直接release Codec，而是交给复用池处理
     */
    @Override
    public int release(){
        LogProxy.e(TAG, "release()");
        // Set to Released before recycling, so inherited dequeue and queue calls return -1 from
        // then on.
        codecState = CodecState.Released;

        surfaceLockNotify();

        CodecReusePool.recycle(codecReuseHash, mediaCodecObject, this);

        return 0;
    }

    /**
     * 重写start()方法，支持Codec复用逻辑
     */
    @Override
    public int start() {
        // Passes in any state other than Uninitialized or Released, provided both the delegate and
        // the codec exist.
        if (mediaCodecObject == null || codec == null || codecState == CodecState.Uninitialized || codecState == CodecState.Released) {
            LogProxy.e(TAG, "start, codec is null or not Configured! start failed!");
            return -1;
        }
        try {
            mediaCodecObject.start();
        } catch (Exception e) {
            //启动失败时重置复用的解码器
            LogProxy.e(TAG, "codec start exception:" + e);
            // On a start failure the delegate is reset and codecState is left unchanged; 17004
            // goes to the listener.
            mediaCodecObject.reset();
            if(statusListener != null){
                statusListener.onRuntimeFailed(17004, "codec.start failed, e=" + e.getClass().getName());
            }
            return -1;
        }
        codecState = CodecState.Started;
        return 0;
    }

    /**
     * 重写stop()方法，支持Codec复用逻辑
     */
    @Override
    public int stop(){
        LogProxy.e(TAG, "stop()");
        // Only a Started decoder can stop, and at least one of delegate or codec must be non-null.
        if ((mediaCodecObject == null && codec == null) || codecState != CodecState.Started) {
            LogProxy.e(TAG, "stop, codec is null or not Started! stop failed!");
            return -1;
        }

        // The state moves to Stopped and the codec is handed to the pool; MediaCodec.stop is not
        // called here.
        codecState = CodecState.Stopped;
        surfaceLockNotify();

        //将Codec保存入池
        CodecReusePool.recycle(codecReuseHash, mediaCodecObject);

        return 0;
    }
}
