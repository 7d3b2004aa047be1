/*
 * Records content that a caller draws with OpenGL onto a hardware encoder's input surface into a
 * file, optionally with microphone audio. configure rounds the size, sets up the encoder and
 * builds a native processing graph from one of two JSON descriptions; getInputSurface then returns
 * the surface to draw into. startRecord starts the graph and a Timer that asks the listener for
 * each frame at the configured interval with rising timestamps. stopRecord or an engine error
 * stops both. release stops, frees the engine and may release the surface, after which configure
 * must run again.
 */
package com.alipay.mediaflow;

import android.view.Surface;

import com.alipay.mediaflow.codecs.encoder.MFTextureHWEncoder;
import com.alipay.mediaflow.framework.MFCommonEngine;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mediaflow.utils.SysLoadLib;

import java.util.Timer;
import java.util.TimerTask;

public class MFCanvasRecorder {

    // 编码器配置失败的错误码
    public static final int MFE_VTB_OPEN_ENCODER_ERROR = -1102;

    static {
        // Native libraries load once, when the class is first used, before any engine can be
        // created.
        SysLoadLib.loadLibraries();
    }

    protected static final String TAG                           = "MFCanvasRecorder";
    /**
     * Graph without audio: a texture provider node feeds a video-packet pipe of capacity 10 into a
     * muxer consumer.
     */
    private static final String   engineJson                    = "{\"name\":\"CanvasRender\",\"nodes\":[{\"name\":\"TextureProvider\",\"type\":\"Provider\",\"core\":\"EncDataFromTextureProvider\",\"outputs\":["
                                                                    +
                                                                    "{\"name\":\"vPktPipe\",\"type\":\"VideoPacket\",\"content\":\"VideoPacket\",\"capacity\":10},]},{\"name\":\"FileMuxer\",\"type\":\"Consumer\",\"core\":\"FFmpegLiveConsumer\",\"inputs\":[{\"name\":\"vPktPipe\"}]}]}";
    /**
     * Graph with audio: adds a microphone PCM provider and an audio encoder whose packet pipe,
     * capacity 5, joins the video pipe at the muxer.
     */
    private static final String   engineWithAudioJson           = "{\"name\":\"CanvasRender\",\"nodes\":[{\"name\":\"TextureProvider\",\"type\":\"Provider\",\"core\":\"EncDataFromTextureProvider\",\"outputs\":[{\"name\":\"vPktPipe\",\"type\":\"VideoPacket\",\"content\":\"VideoPacket\",\"capacity\":10}]},{\"name\":\"MicphoneProvider\",\"type\":\"Provider\",\"core\":\"OpenSLPcmProvider\",\"outputs\":[{\"name\":\"aPcmPipe\",\"type\":\"AudioPcm\",\"content\":\"AudioPcm\",\"capacity\":10}]},{\"name\":\"AudioEncoder\",\"type\":\"Filter\",\"core\":\"FFmpegAudioEncoder\",\"inputs\":[{\"name\":\"aPcmPipe\"}],\"outputs\":[{\"name\":\"aPktPipe\",\"type\":\"AudioPacket\",\"content\":\"AudioPacket\",\"capacity\":5}]},{\"name\":\"FileMuxer\",\"type\":\"Consumer\",\"core\":\"FFmpegLiveConsumer\",\"inputs\":[{\"name\":\"vPktPipe\"},{\"name\":\"aPktPipe\"}]}]}";

    protected IRecordListener mListener;
    private MFCommonEngine      mEngine;
    private Timer               mTimer;
    private Surface             mInputSurface;
    /**
     * Volatile so that reads on other threads, such as the timer or the engine's error callback,
     * see the latest value.
     */
    private volatile boolean    mIsRunning;
    /**
     * Millisecond counter advanced by mFrameInterval on each timer tick and reset to 0 on stop.
     */
    private long                mCurrentPts                     = 0;
    private long                mFrameIndex                     = 0;
    /**
     * Milliseconds between frames, recomputed in configure as 1000 / fps; 33 matches the 30 fps
     * default.
     */
    private long                mFrameInterval                  = 33;
    private MFTextureHWEncoder  mEncoder;
    /**
     * One result object reused across recordings; a successful configure resets code and path, and
     * an engine error overwrites code.
     */
    private RecordResult        mResult                         = new RecordResult();
    private RecordParam         mRecordParam;

    public MFCanvasRecorder(IRecordListener l) {
        mListener = l;
    }

    /**
     * Rounds src to the nearest multiple of base, with halves rounding up, and keeps src when
     * either value is not positive or the rounding gives 0. With base 8, 1081 becomes 1080, 1084
     * becomes 1088 (135.5 rounds to 136), and 3 rounds to 0 so 3 is kept.
     */
    private int handleDimension(int src, int base) {
        if (base <= 0 || src <= 0) {
            return src;
        }
        int dst = src;
        if (src % base != 0) {
            int temp = (int) ((src * 1.0f / base) + 0.5f);
            dst = temp * base;
        }
        return dst > 0 ? dst : src;
    }

    /**
     * 配置录制参数，开始录制前必须调用
     *
     * @param param 录制配置，包含目标分辨率，目标路径等
     */
    public void configure(RecordParam param) {
        LogProxy.d(TAG, "configure, param=" + param);
        // A second configure or a null param is ignored; only release clears mEngine, and a failed
        // encoder setup leaves it null, so either way configure can run again.
        if (mEngine != null || param == null) {
            LogProxy.e(TAG, "configure, already configured, do nothing");
            return;
        }

        // Width and height are aligned to a configurable multiple, default 8, and written back
        // into the caller's param object.
        int ratio = ConfigUtils.getIntValue("mf_canvas_recorder_dimension_ratio", 8);
        param.dstWidth = handleDimension(param.dstWidth, ratio);
        param.dstHeight = handleDimension(param.dstHeight, ratio);
        LogProxy.d(TAG, "configure, after calculated, width=" + param.dstWidth
            + ", height=" + param.dstHeight + ", ratio=" + ratio);

        mEncoder = new MFTextureHWEncoder();
        mEncoder.setPtsTimeUnit(MFTextureHWEncoder.PtsTimeUnit.MicroSecond);
        // An fps of 0 reaches the encoder as 30; on failure the listener gets
        // MFE_VTB_OPEN_ENCODER_ERROR and mEngine stays null, so startRecord does nothing.
        int ret = mEncoder.configureEncode("video/avc", param.dstWidth,
            param.dstHeight, param.fps == 0 ? 30 : param.fps, param.bitrate, 3, 1, null);
        if (ret != 0) {
            LogProxy.e(TAG, "configure, configureEncode error!!");
            if (mListener != null) {
                mListener.onError(MFE_VTB_OPEN_ENCODER_ERROR, 0, 0,
                    "configure encoder error!");
            }
            return;
        }

        if (param.needAudio) {
            mEngine = new MFCommonEngine(engineWithAudioJson);
        } else {
            mEngine = new MFCommonEngine(engineJson);
        }
        if (mEngine == null) {
            LogProxy.e(TAG, "configure, create CommonEngine error!!");
            if (mListener != null) {
                mListener.onError(-1, 0, 0,
                    "Create Engine Failed");
            }
            return;
        }

        // The encoder object itself is given to the texture provider node, followed by the size,
        // bitrate, latency and crf values under numeric keys.
        mEngine.setParams("TextureProvider", 1023, mEncoder);
        mEngine.setParams("TextureProvider", 1008, param.dstWidth,
            0);
        mEngine.setParams("TextureProvider", 1009,
            param.dstHeight, 0);
        mEngine.setParams("TextureProvider", 1016, 100, 0);
        mEngine.setParams("TextureProvider", 1017, 10, 0);
        mEngine.setParams("TextureProvider", 1010, param.bitrate,
            0);
        mEngine.setParams("TextureProvider", 1013, param.latency,
            0);
        mEngine.setParams("TextureProvider", 1014, param.crf, 0);

        if (param.needAudio) {
            // Audio settings go to the microphone node only when audio is requested, since that
            // node exists only in the audio graph.
            mEngine.setParams("MicphoneProvider",
                1034, 44100, 0);
            mEngine.setParams("MicphoneProvider",
                1035, 2, 0);
            mEngine.setParams("MicphoneProvider",
                1036, 0, 0);
        }

        mEngine.setParams("FileMuxer", 1018, 0);
        // The destination path goes to the muxer node, whose audio-related settings differ between
        // the two graphs.
        mEngine.setParams("FileMuxer", 1006,
            param.dst);
        if (param.needAudio) {
            mEngine.setParams("FileMuxer", 1024, 1, 0);
            mEngine.setParams("FileMuxer", 1026, 0, 0);
            mEngine.setParams("FileMuxer",
                1022, 0, 0);
        } else {
            mEngine.setParams("FileMuxer", 1024, 0, 0);
        }
        // fps is defaulted here, after the encoder setup, so the stored param shows 30 instead of
        // 0; 30 fps gives a 33 ms interval, and 24 gives 41 ms through integer division.
        if (param.fps == 0) {
            param.fps = 30;
        }
        mFrameInterval = 1000 / param.fps;
        // An engine error stores its code in mResult, stops without calling onFinished, then
        // passes the error on to the listener.
        mEngine.setOnErrorListener(new MFCommonEngine.IErrorListener() {
            @Override
            public void onError(int what, int arg1, int arg2, String desc) {
                LogProxy.e(TAG, "onError, what=" + what + ", arg1=" + arg1 + ", arg2="
                    + arg2 + ", desc=" + desc);
                mResult.code = what;
                stopRecordInternal(false);
                if (mListener != null) {
                    mListener.onError(what, arg1, arg2, desc);
                }
            }
        });
        // Only a fully successful configure stores the param and resets the result to code 0 with
        // the destination path.
        mRecordParam = param;
        mResult.code = 0;
        mResult.path = mRecordParam.dst;
    }

    /**
     * 获得编码器的输入Surface，外部应该用此Surface去渲染
     * 必须在configure以后才能调用
     *
     * @return 编码器的输入Surface，应该用它去渲染视频内容
     */
    public Surface getInputSurface() {
        // Each call asks the encoder for a surface and keeps the latest in mInputSurface so
        // release can free it; returns null until configure has created the encoder.
        if (mEncoder != null) {
            mInputSurface = mEncoder.createInputSurface();
            return mInputSurface;
        }
        return null;
    }

    /**
     * 是否正在录制中
     *
     * @return true正在录制中，false 没有录制
     */
    public boolean isRecording() {
        return mIsRunning;
    }

    /**
     * 释放引擎和相关资源，释放后需要重新configure才能再次录制
     */
    public void release() {
        LogProxy.d(TAG, "release");
        stopRecordInternal(false);
        // Stops without notifying first, then frees the engine; the surface is released only if
        // the config switch allows it (default true) and it is still valid, and any failure there
        // is logged, not thrown.
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
        try {
            if (ConfigUtils.getBooleanValue("mf_canvas_recorder_release_surface", true)) {
                if (mInputSurface != null && mInputSurface.isValid()) {
                    mInputSurface.release();
                    mInputSurface = null;
                }
            }
        } catch (Throwable e) {
            LogProxy.e(TAG, e);
        }
        LogProxy.d(TAG, "release done");
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Does nothing while already running or before configure has built an engine.
        if (mIsRunning || mEngine == null) {
            return;
        }

        LogProxy.d(TAG, "startRecord");

        // The timer fires at once and then every mFrameInterval ms; each tick checks under the
        // lock that its timer is still current, so a tick from a cancelled timer returns without
        // advancing the counters.
        if (mTimer == null) {
            final Timer timer = new Timer("MFCanvasRecorder");
            mTimer = timer;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mListener != null) {
                        FrameInfo f = new FrameInfo();
                        synchronized (MFCanvasRecorder.this) {
                            if (mTimer != timer) {
                                return;
                            }
                            // Counters are read and advanced under the same lock that
                            // stopRecordInternal uses to reset them; at a 33 ms interval, index 2
                            // gets pts 66 * 1000000 = 66000000.
                            f.pts = mCurrentPts * 1000000L;
                            f.index = mFrameIndex;
                            mCurrentPts += mFrameInterval;
                            mFrameIndex++;
                        }
                        // The listener is called outside the lock, so its rendering work does not
                        // hold up a stop.
                        mListener.onNeedFrame(f);
                        LogProxy.d(TAG, "onNeedFrame called, pts=" + f.pts + ", index=" + f.index);
                    }
                }
            }, 0, mFrameInterval);
        }
        // The flag is set before the engine starts.
        mIsRunning = true;
        mEngine.start();

        LogProxy.d(TAG, "startRecord done");
    }

    /**
     * Only the first caller past the opening lock block clears mIsRunning, so a repeated or
     * concurrent stop returns null. The engine is stopped before onFinished fires, and onFinished
     * fires only when notifying. The counters and timer are then reset under the lock, so the next
     * startRecord creates a fresh timer starting again at pts 0.
     */
    private RecordResult stopRecordInternal(boolean isNotifyStuff) {
        synchronized (this) {
            if (!mIsRunning || mEngine == null) {
                return null;
            }
            mIsRunning = false;
        }

        LogProxy.d(TAG, "stopRecordInternal, notify=" + isNotifyStuff);
        mEngine.stop();
        if (mListener != null && isNotifyStuff) {
            mListener.onFinished(mResult);
        }
        synchronized (this) {
            mCurrentPts = 0;
            mFrameIndex = 0;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
        mIsRunning = false;

        LogProxy.d(TAG, "stopRecordInternal done, result=" + mResult);

        // Returns the shared mResult object itself, not a copy.
        return mResult;
    }

    /**
     * 停止录制，录制结束时必须调用
     *
     * @return 录制结果，包含结果码，路径等信息
     */
    public RecordResult stopRecord() {
        LogProxy.d(TAG, "stopRecord");
        // Returns null when no recording was running.
        return stopRecordInternal(true);
    }

    /**
     * 录制回调，获取视频数据来源和渲染回调
     */
    public interface IRecordListener {
        /**
         * 完成事件回调，主动调用stopRecord时会回调
         *
         * @param result 录制结束结果，包含结果码，路径等信息
         */
        void onFinished(RecordResult result);

        /**
         * 错误回调，录制任意阶段有错误发生会回调此接口
         *
         * @param what 错误码
         * @param arg1 错误额外信息1
         * @param arg2 错误额外信息2
         * @param desc 错误信息
         */
        void onError(int what, int arg1, int arg2, String desc);

        /**
         * 帧数据回调，引擎需要新的一帧数据，外部收到后请用OpenGL渲染到输入Surface，编码器会编码渲染到的内容
         */
        void onNeedFrame(FrameInfo f);
    }

    /**
     * A new instance is filled by the timer task for each onNeedFrame call.
     */
    public static class FrameInfo {
        /**
         * 目标帧的pts时间戳
         */
        public long pts;

        /**
         * 目标帧在完整视频的索引
         */
        public long index;

        @Override
        public String toString() {
            return "FrameInfo{" + "pts=" + pts + ", index=" + index + '}';
        }
    }

    /**
     * Shared by configure, the engine error listener and both stop paths.
     */
    public static class RecordResult {
        /**
         * 录制结果码，0是成功
         */
        public int    code = 0;
        /**
         * 录制完成的文件路径
         */
        public String path = "";

        @Override
        public String toString() {
            return "RecordResult{" + "code=" + code + ", path='" + path + '\'' + '}';
        }
    }

    /**
     * configure rewrites dstWidth and dstHeight to the aligned size and a zero fps to 30 in this
     * same object.
     */
    public static class RecordParam {
        /**
         * 目标文件路径，必须不为空
         */
        public String  dst;

        /**
         * 输出宽度，调用configure前赋值
         */
        public int     dstWidth;

        /**
         * 输出高度，调用configure前赋值
         */
        public int     dstHeight;

        /**
         * 码率，必须赋值
         */
        public int     bitrate;

        /**
         * 日志打印等级
         */
        public int     debugLog;

        /**
         * 编码器延迟模式，默认0
         */
        public int     latency = 0;

        /**
         * 编码器crf质量，默认21
         */
        public int     crf     = 21;

        /**
         * 帧率，为0时使用30帧
         */
        public int     fps;

        /**
         * 是否需要录制声音，默认为false，需要声音时调用方需自行获取录音权限
         */
        public boolean needAudio;

        public RecordParam() {}

        @Override
        public String toString() {
            return "RecordParam{" + "dst='" + dst + '\'' + ", dstWidth=" + dstWidth +
                   ", dstHeight=" + dstHeight + ", bitrate=" + bitrate + ", debugLog=" +
                   debugLog + ", latency=" + latency + ", crf=" + crf + ", needAudio="
                   + needAudio + '}';
        }
    }
}
