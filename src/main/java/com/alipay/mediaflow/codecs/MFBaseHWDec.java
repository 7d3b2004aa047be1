/*
 * Base for MediaCodec wrappers driven from native code. It records encode or decode parameters,
 * times the configure step done by a subclass override, and moves the codec through start, flush,
 * stop and release while tracking a CodecState. Decode configuration blocks until a Surface
 * arrives. setSurface, stop and release all notify surfaceLock, so a waiting configureDecode
 * wakes, and it fails with -1 if the surface is still null or the codec was stopped meanwhile.
 * MediaCodec runtime failures are logged, reported to the optional listener with code 17004 and
 * returned as -1.
 */
package com.alipay.mediaflow.codecs;

import android.media.MediaCodec;
import android.view.Surface;

import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.utils.LogProxy;

public abstract class MFBaseHWDec {

    private static final String TAG = "MFBaseHWDec";

    public static final int COLOR_FORMAT_UNKNOWN = -1;
    public static final int COLOR_FORMAT_YUV420P = 0x00000000;
    public static final int COLOR_FORMAT_NV21 = 0x00000001;
    public static final int COLOR_FORMAT_NV12 = 0x00000002;
    public static final int COLOR_FORMAT_FROM_SURFACE = 0x00000003;

    protected IStatusListener statusListener;
    protected MediaCodec codec;
    protected Surface videoSurface = null;
    protected CodecState codecState;
    protected int inputPktCount = 0;
    protected int outputFrameCount = 0;
    protected int configWidth;
    protected int configHeight;
    protected int configFps;
    protected int configBps;
    protected int configColorFmt;
    protected String mimeType;
    /**
     * Monitor that configureDecode waits on until a surface is set or the codec is stopped or
     * released.
     */
    protected Object surfaceLock = new Object();
    protected int adaptiveInfo;
    protected float fpsInfo;
    protected byte[] csd0Info;
    /**
     * Milliseconds configureDecode spent blocked for a surface; it stays 0 when the surface was
     * already set, and stop and release reset it to 0.
     */
    private long waitForSurfaceCost = 0L;

    public int setSurface(Surface surface){
        LogProxy.e(TAG, "[PlayTrack]setVideoSurface() surface:" + surface);
        videoSurface = surface;
        // Wakes any thread blocked in configureDecode; a null surface still wakes it, and it then
        // returns -1.
        surfaceLockNotify();
        return 0;
    }

    public MFBaseHWDec() {
        this.codecState = CodecState.Uninitialized;
    }

    public static enum CodecState {
        Uninitialized,//未初始化
        Configured,//配置完成
        Started,//开始运行
        Stopped,//停止运行
        Released,//已经释放..不可回到其他状态
    }

    public interface IStatusListener {
        public void onCodecConfigure(String codecName);
        public void onInitFailed(int errorCode, String errorMsg);
        public void onRuntimeFailed(int errorCode, String errorMsg);
    }

    public void setStatusListener(IStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @InvokedByNative
    public int configureEncode(String mime, int width, int height, int fps, int bps, int colorFormat, int iFrameInterval, Object info) {
        LogProxy.e(TAG, "configureEncode, mime=" + mime + ", width=" + width + ", height=" + height + ", fps=" + fps + ", bps=" + bps + ", colorFormat=" + colorFormat + ", iFrameInterval=" + iFrameInterval);
        this.mimeType = mime;
        this.configWidth = width;
        this.configHeight = height;
        this.configFps = fps;
        this.configBps = bps;
        this.configColorFmt = colorFormat;
        long start  = System.currentTimeMillis();
        // realConfigureEncode returns -1 unless a subclass overrides it; its duration is logged
        // but not kept.
        int ret = this.realConfigureEncode(mime, width, height, fps, bps, colorFormat, iFrameInterval, info);
        long end = System.currentTimeMillis();
        LogProxy.e(TAG, "configureEncode, used " + (end - start) + " ms");
        return ret;
    }

    public int realConfigureEncode(String mime, int width, int height, int fps, int bps, int colorFormat, int iFrameInterval, Object info) {
        return -1;
    }

    @InvokedByNative
    public int configureDecode(String mime, byte[] csd0, int adaptive, int width, int height, float fps, int angle) {
        LogProxy.e(TAG, "configureDecode, mime=" + mime + ", adapative=" + adaptive + ", width=" + width + ", height=" + height + ", fps=" + fps + ", angle=" + angle);
        this.mimeType = mime;
        this.csd0Info = csd0;
        this.adaptiveInfo = adaptive;
        this.configWidth = width;
        this.configHeight = height;
        this.fpsInfo = fps;
        // The wait runs once, not in a loop: whichever notify wakes it, including one from stop or
        // release, the surface is checked again and a missing one fails the configure. An
        // interrupt is printed and falls through to the same check.
        if (videoSurface == null) {
            LogProxy.e(TAG, "configureVideo, surface is null, wait for surface!");
            long start = System.currentTimeMillis();
            synchronized (surfaceLock) {
                try {
                    if (videoSurface == null) {
                        surfaceLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (videoSurface == null) {
                LogProxy.e(TAG, "configureVideo, surface is still null, configure error!!");
                return -1;
            } else {
                waitForSurfaceCost = System.currentTimeMillis() - start;
                LogProxy.e(TAG, "configureVideo, wait for surface finished, waitForSurfaceCost=" + waitForSurfaceCost);
            }
        }
        // A stop during the wait leaves the state Stopped, so configuration is abandoned rather
        // than building a codec after shutdown.
        if(this.codecState == CodecState.Stopped) {
            LogProxy.e(TAG, "configureVideo, already stopped , return -1");
            return -1;
        }
        long start  = System.currentTimeMillis();
        int ret = this.realConfigureDecode(mime, csd0, adaptive, width, height ,fps, angle);
        long end = System.currentTimeMillis();
        LogProxy.e(TAG, "configureDecode, used " + (end - start) + " ms");
        return ret;
    }

    public int realConfigureDecode(String mime, byte[] csd0, int adaptive, int width, int height ,float fps, int angle) {
        return -1;
    }

    public void surfaceLockNotify() {
        synchronized (surfaceLock) {
            surfaceLock.notifyAll();
        }
    }

    public int getConfigHeight() {
        return configHeight;
    }

    public int getConfigWidth() {
        return configWidth;
    }

    public long getWaitForSurfaceCost() {
        return waitForSurfaceCost;
    }

    //decoder part:
    @InvokedByNative
    public int flush() {
        LogProxy.e(TAG, "flush()");
        // Flushing is allowed in the Configured, Started and Stopped states as long as a codec
        // object exists.
        if (codec == null ||
                codecState == CodecState.Uninitialized ||
                codecState == CodecState.Released) {
            LogProxy.e(TAG, "codec is null or not Started! flush failed!");
            return -1;
        }
        try {
            codec.flush();
            return 0;
        }catch (Exception e) {
            if(statusListener != null) {
                statusListener.onRuntimeFailed(17004, "codec.flush failed, e=" + e.getClass().getName());
            }
            LogProxy.e(TAG, "codec flush exception:" + e);
        }
        return -1;
    }

    @InvokedByNative
    public int release() {
        LogProxy.e(TAG, "release()");
        // Released is set and waiters are woken before the codec is touched, so a blocked
        // configureDecode stops waiting even when codec is null and this returns -1. A failure
        // inside codec.release is only logged, and the method still returns 0 with codec left set.
        this.codecState = CodecState.Released;
        waitForSurfaceCost = 0;
        surfaceLockNotify();
        try {
            if (codec == null) {
                return -1;
            }
            codec.release();
            codec = null;
        } catch (Throwable e) {
            LogProxy.e(TAG, e);
        }
        return 0;
    }

    @InvokedByNative
    public int start() {
        LogProxy.e(TAG, "start()");
        // Start needs a codec and any state but Uninitialized or Released. The state becomes
        // Started only after codec.start succeeds, so a failed start leaves it unchanged.
        if (this.codec == null ||
                this.codecState == CodecState.Uninitialized ||
                this.codecState == CodecState.Released) {
            LogProxy.e(TAG, "start, codec is null or not Configured! start failed!");
            return -1;
        }
        try {
            this.codec.start();
        } catch (Exception e) {
            LogProxy.e(TAG, "codec start exception:" + e);
            if(statusListener != null) {
                statusListener.onRuntimeFailed(17004, "codec.start failed, e=" + e.getClass().getName());
            }
            return -1;
        }
        this.codecState = CodecState.Started;
        return 0;
    }

    @InvokedByNative
    public int stop() {
        LogProxy.e(TAG, "stop()");
        // Only a started codec can be stopped. The state becomes Stopped before codec.stop runs,
        // so it stays Stopped even when that call throws and -1 is returned.
        if(this.codec == null || this.codecState != CodecState.Started) {
            LogProxy.e(TAG, "stop, codec is null or not Started! stop failed!");
            return -1;
        }
        this.codecState = CodecState.Stopped;
        waitForSurfaceCost = 0L;
        surfaceLockNotify();
        try {
            this.codec.stop();
        } catch (Exception e) {
            LogProxy.e(TAG, "codec stop exception:" + e);
            if(statusListener != null) {
                statusListener.onRuntimeFailed(17004, "codec.stop failed, e=" + e.getClass().getName());
            }
            return -1;
        }
        return 0;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isRunning() {
        // True only between a successful start and the next stop or release.
        return codecState == CodecState.Started;
    }
}
