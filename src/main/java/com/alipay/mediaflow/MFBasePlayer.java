/*
 * Wraps a native playback core behind the player interface. Public calls record settings in fields
 * and post the matching native calls onto one HandlerThread, so those calls run one at a time in
 * the order they were posted. The native calls are _setParams, _startPlay, _seekTo and the like,
 * implemented by subclasses and keyed by mKey. startPlay sends the recorded settings to the core
 * before starting it, so most setters only take effect on the next start. The core reports back
 * through onNativeEvent, onNativeError and onNativeByteData, which update position, size and
 * duration fields, drive looping by restarting at end of stream, and forward events to the
 * registered listeners.
 */
package com.alipay.mediaflow;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mediaflow.audio.MFAudioTrackWrapper;
import com.alipay.mediaflow.codecs.decoder.MFVideoHWDecoder;
import com.alipay.mediaflow.codecs.decoder.MFVideoHwDecoderFactory;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;
import com.alipay.mediaflow.netcache.NetCacheWrapper;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.FileDownloadUtils;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mediaflow.utils.SysLoadLib;

import java.io.File;

public abstract class MFBasePlayer extends MFPlayerInterface {

    static {
        // Runs once per class load, before any instance is built, so the libraries are loaded and
        // the network cache initialised before initPlayer asks the subclass to create a native
        // player.
        SysLoadLib.loadLibrariesForPlayer();
        NetCacheWrapper.initNetCache();
    }

    public MFBasePlayer() {
        // Creating the instance creates the native player and its worker thread at once; every
        // later method that posts to mHandler relies on this having run.
        initPlayer();
    }

    // 原生事件拦截接口
    public static interface NativeEventInterceptor {
        /**
         * Called first for every event in onNativeEvent; its return value is only logged, and the
         * event is still handled by the switch afterwards.
         */
        public boolean onNativeEvent(int what, int arg1, int arg2, String extra);
    }

    // PCM数据回调监听
    public static interface OnPcmDataListener {
        /**
         * @param pcmData                音频数据流
         * @param curPercent             当前位置在整个音频中的百分比，范围是0 - 100
         * @param isAudioChanged         两帧PCM数据时间戳不连续，切换音频
         */
        void onPcmData(byte[] pcmData, int length, int channelNum, int sampleRate, int sampleFormat,
                       float curPercent, boolean isAudioChanged);
    }

    // 视频帧渲染监听
    public static interface OnFrameRenderListener {
        /**
         * @param curPos  当前帧对应的PTS，单位毫秒
         * @param curPercent  当前帧在整个视频的位置，范围是0 - 100
         * @param isPreview 是否为预解码的首帧
         */
        void onFrameRendered(int curPos, float curPercent, boolean isPreview);
    }

    // 解码器类型信息
    // NORMAL表示正常的解码器信息
    // WEIZHEN_265表示使用WEIZHEN_265解码器
    public static enum DecodeInfo {
        /**
         * setVideoDecoderInfo maps WEIZHEN_265 to 1 and any other value, including null, to 0,
         * which startPlay sends to the core as param 1049.
         */
        NORMAL,
        WEIZHEN_265
    };

    // ******************* 一级函数 开始 *****************************


    protected long getSurfaceWaitCost(){
        // Reports 0 unless hardware decoding is on and a decoder exists; event 129 passes this
        // value to the info listener.
        long value = 0;
        if( mUseHWDecoder && mHWDecoder != null ){
            value = mHWDecoder.getWaitForSurfaceCost();
        }
        return value;
    }

    /**
     * 设置loop区间
     * @param startPlayPosInMs 循环起始位置, 单位ms
     * @param endPlayPosInMs 循环结束位置, 单位ms
     */
    @Override
    public void setLoopPosition(long startPlayPosInMs, long endPlayPosInMs) {
        LogProxy.d(TAG, "setLoopPosition, beginPosInMs=" + startPlayPosInMs + ", endPosInMs=" + endPlayPosInMs);
        // Out-of-range bounds are normalised rather than rejected: a negative start becomes 0 and
        // an end of zero or less means no end. For example, (-5, 0) becomes (0, Long.MAX_VALUE).
        // The values are also kept in fields so startPlay resends them on each start.
        if (startPlayPosInMs < 0) {
            startPlayPosInMs = 0;
        }
        if (endPlayPosInMs <= 0) {
            endPlayPosInMs = Long.MAX_VALUE;
        }
        startPlayPos = startPlayPosInMs;
        endPlayPos = endPlayPosInMs;
        final long _begin = startPlayPosInMs; // 因为匿名内部类引用的field类型必须为final,所以起临时变量再引用
        final long _end = endPlayPosInMs;
        // Posted so the core gets the new interval in order with other queued calls; params 1001
        // and 1002 are the same ones startPlay sends.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 通知具体的解码器: 1001 循环起始位置, 1002 循环结束位置
                _setParams(mKey, 1001,
                        _begin, 0, null);
                _setParams(mKey, 1002,
                        _end, 0, null);
            }
        });
    }

    /**
     * 设置循环外部接口,会立即生效
     * @param looping - 是否循环，false为不循环，true为无限循环
     */
    @Override
    public void setLooping(boolean looping) {
        LogProxy.d(TAG, "setLooping, isLoop=" + looping + ",hasSetLoopCount=" + hasSetLoopCount + ",mLoopCount=" + mLoopCount);
        // 因为用户可能在startPlay前修改循环计数，所以真正生效是在startPlay
        if(!hasSetLoopCount) {
            if(looping)
                mLoopCount = Integer.MAX_VALUE;
            else
                mLoopCount = 1;
        }
        mIsLooping = looping;
    }

    /**
     * 设置循环次数
     * @param loopCount - 此处是startPlay后才生效，表示运行过程中真正的循环次数,0,1都循环一次
     */
    @Override
    public void setLoopCount(int loopCount) {
        hasSetLoopCount = true;
        // Counts 0 and 1 both mean one round and leave looping off, while 3 turns looping on and
        // makes startPlay() start with three rounds. hasSetLoopCount stays set for the life of the
        // object.
        mIsLooping = loopCount > 1; // 0,1都按1次处理
        mLoopCount = loopCount;
    }

    //是否循环
    public boolean isLooping() {
        return mIsLooping;
    }

    //设置解码类
    @Override
    public void setUseHWDecoder(boolean useHWDecoder) {
        // Read when the start task runs on the worker thread, where the hardware decoder object is
        // only handed over if this is true and super resolution has not switched it off.
        this.mUseHWDecoder = useHWDecoder;
    }

    //设置自定义解码器信息
    @Override
    public void setVideoDecoderInfo(DecodeInfo decodeInfo) {
        if(decodeInfo == DecodeInfo.WEIZHEN_265) {
            mDecoderInfo = 1;
        }
        else {
            mDecoderInfo = 0;
        }
    }

    /**
     * 设置业务线id
     */
    @Override
    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    //只解码不渲染
    public void setOnlyDecoder(final boolean value) {
        mOnlyDecode = value;
        // The flag is stored for startPlay, which then skips handing over the hardware decoder,
        // and the render switch is pushed to the core at once: true sends 0, false sends 1.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(value) {
                    _setParams(mKey, 1000, 0, 0, null);   // 渲染开关: 0 不渲染 1 渲染
                }
                else {
                    _setParams(mKey, 1000, 1, 0, null);   // 渲染开关: 0 不渲染 1 渲染
                }
            }
        });

    }

    //当前播放位置
    @Override
    public long getCurrentPosition() {
        return currentPos;
    }

    @Override
    public abstract double getVideoFrameRate();

    //视频平均码率
    @Override
    public abstract long getAvgVideoBitrate();

    //播放速度百分比, 范围50 - 400, 默认是100
    @Override
    public void setPlayRate(int percent) {
        LogProxy.d(TAG, "setPlayRate, percent=" + percent);
        // Values outside 50..400 are dropped without changing the stored rate: 30 is ignored,
        // while 200 asks for double speed.
        if (percent < 50 || percent > 400) {
            return;
        }
        mPlayRate = percent;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads mPlayRate when the task runs, so if several calls are queued each task
                // sends the latest stored rate.
                _setParams(mKey, 1039, mPlayRate, 0, null);
            }
        });
    }

    /**
     * 设置本地的超分模型
     * @param modelPath 本地模型文件路径
     * @param modelMD5 模型文件的md5
     *
     * 该模式和远程模式同时指定时，该模式有效
     */
    public void setSrModel(String modelPath, String modelMD5) {
        // Only consulted by useSuperResolution at the next start: a non-empty path to an existing
        // file wins over the remote config.
        mSrModelPath = modelPath;
        mSrModelMD5 = modelMD5;
    }

    //PCM数据回调监听
    public void setPcmDataListener(OnPcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    //视频帧渲染回调监听
    public void setFrameRenderListener(OnFrameRenderListener listener) {
        this.frameRenderListener = listener;
    }

    @Override
    public void setEofListener(MFPlayerInterface.OnEofListener listener) {
        this.eofListener = listener;
    }

    @Override
    public void setErrorListener(MFPlayerInterface.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setInfoListener(MFPlayerInterface.OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(MFPlayerInterface.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    //设置播放地址
    @Override
    public void setParams(String url, boolean autoPlay) {
        LogProxy.d(TAG, "setParams, url=" + url + ", autoPlay=" + autoPlay);
        // An empty or null URL leaves any earlier URL in place, and startPlay refuses to run while
        // mUrl is empty. The autoPlay flag is only logged here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Round-trips the string through UTF-8; if the encoding step throws, the input is kept
            // as it is.
            byte[] bytes = url.getBytes("UTF-8");
            mUrl = new String(bytes, "UTF-8");
        } catch (Exception e) {
            mUrl = url;
        }
        LogProxy.d(TAG, "setParams, after convert to utf-8, url=" + url + ", autoPlay=" + autoPlay);
    }

    //设置是否开启多线程加速
    public void setOpenMultiBooster(boolean open) {
        // Stored as 0/1 because the core takes numeric flags; sent as param 1040 at the next
        // start, as the pre-processing flag below is sent as 1041.
        mOpenMultiBooster = (open) ? 1 : 0;
    }

    //设置是否开启时间戳预处理
    public void setEnablePtsPreProcess(boolean enable) {
        mEnablePtsProcess = enable ? 1 : 0;
    }

    /**
     * 设置是否开启背景渐变模糊
     * @param isBackBlur
     */
    public void setIsBackBlur(boolean isBackBlur) {
        LogProxy.d(TAG, "setIsBackBlur, isBackBlur=" + isBackBlur);
        if (isBackBlur) {
            mIsBackBlur = 1;
        } else {
            mIsBackBlur = 0;
        }
    }

    /**
     * 设置是否为透明视频，开启后视频宽度按解码宽度的一半计算
     * @param isTransparentVideo
     */
    @Override
    public void setIsTransparentVideo(boolean isTransparentVideo) {
        LogProxy.d(TAG, "setIsTransparentVideo, isTransparentVideo=" + isTransparentVideo);
        // Besides being sent as param 1003 at start, this flag makes the prepared event halve the
        // reported width.
        if (isTransparentVideo) {
            mIsTransparentVideo = 1;
        } else {
            mIsTransparentVideo = 0;
        }
    }

    // 设置是否解析SEI帧数据
    @Override
    public void setEnableSeiFrame(boolean enableSeiFrame) {
        LogProxy.d(TAG, "setEnableSeiFrame, enableSeiFrame=" + enableSeiFrame);
        mEnableSeiFrame = (enableSeiFrame? 1 : 0);
    }

    //使能AudioTrack播放
    @Override
    public void setEnableAudioTrack(boolean enableAudioTrack) {
        LogProxy.d(TAG, "setEnableAudioTrack, enableAudioTrack=" + enableAudioTrack);
        // The start task may still force this to 0 if the audio track wrapper reports an error,
        // and that 0 then sticks for later starts.
        mEnableAudioTrack = (enableAudioTrack ? 1 : 0);
    }

    /**
     * 设置是否取消超分
     * @param disableSuperResolution
     */
    public void setDisableSuperResolution(boolean disableSuperResolution){
        // Checked first by useSuperResolution, so at the next start it overrides both a local
        // model and the remote config.
        mDisableSuperResolution = disableSuperResolution;
    }

    // 基类不做处理
    public void stepByDuration(int stepNum, long loop, boolean autoPlay, long userTime) {
    }

    public void setMute(boolean isMute) {
        // Muting posts volume 0; unmuting posts the last value stored by setVolume, which defaults
        // to 100.
        mIsMute = isMute;
        setVolumeInternal(mIsMute ? 0 : mVolume);
    }

    public boolean isMute() {
        return mIsMute;
    }

    //设置播放声音大小
    @Override
    public void setVolume(int percent) {
        LogProxy.d(TAG, "setVolume, percent=" + percent);
        // The value is remembered so that setMute(false) and startPlay can restore it.
        this.mVolume = percent;
        setVolumeInternal(percent);
    }

    /**
     * 暂停状态下停止解复用器工作
     */
    private void pauseDemuxerWhenPauseState(){
        // Triggered by event 127 from the core, and queued behind other native calls like every
        // other param.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _setParams(mKey, 1056, 0, 0, null);
            }
        });
    }

    //获取视频宽度
    @Override
    public int getVideoWidth() {
        // Width and height come from the prepared event and stay 0 until it arrives.
        return videoW;
    }

    //获取视频高度
    @Override
    public int getVideoHeight() {
        return videoH;
    }

    //获取视频时长
    public long getDuration() {
        // Set from the video info event in the unit the core reports. It stays 0 until that event,
        // and while it is 0 seekTo does no end clamping.
        return videoDuration;
    }

    //获取播放器key
    public String getKey() {
        return mKey;
    }

    // ******************* 一级函数 结束 *****************************

    // ******************* 二级函数 开始 *****************************

    protected void initPlayer() {
        // The key returned by the subclass identifies this player in every native call, and an
        // empty key makes startPlay do nothing. The worker thread is named after it.
        mKey = _createPlayer();
        LogProxy.d(TAG, "[PlayTrack]initPlayer, mKey=" + mKey);
        mThread = new HandlerThread("MFLivePlayer-" + mKey);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // The decoder object is created for every player but only passed to the core when hardware
        // decoding is on.
        mHWDecoder = MFVideoHwDecoderFactory.getInstance().createHWDecoder();

        // 从本地配置读取SAR开关
        mEnableSar = ConfigUtils.getIntValue("mf_player_sar_enable", 1);
    }

    public synchronized void startPlay(int loopCount) {
        LogProxy.d(TAG, "[PlayTrack]startPlay, startPlayPos=" + startPlayPos
                + ", endPlayPos=" + endPlayPos+ ", loopCount=" + loopCount);

        // Without a key or URL nothing is posted and mIsRunning keeps its previous value.
        if (TextUtils.isEmpty(mKey) || TextUtils.isEmpty(mUrl)) {
            LogProxy.d(TAG, "startPlay, mKey is null or mUrl invalid");
            return;
        }
        final int _loopCount = loopCount;
        // Set before posting, so a stopPlay or release called before the task runs clears it and
        // the task then does nothing.
        mIsRunning = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsRunning) {
                    LogProxy.e(TAG, "[PlayTrack]startPlay, isRunning is false, do nothing!");
                    return;
                }

                LogProxy.d(TAG, "[PlayTrack]startPlay, run in HandlerThread, call _setParams");

                // 记录剩余循环次数
                willLoopCount = _loopCount;

                //透明视频
                {
                    _setParams(mKey, 1003,
                            mIsTransparentVideo, 0, null);
                }

                //背景渐变模糊
                {
                    _setParams(mKey,
                            1027,
                            mIsBackBlur, 0, null);
                }

                //循环区间设置
                {
                    // Sends the interval last stored by setLoopPosition, so it survives a stop and
                    // restart.
                    _setParams(mKey, 1001,
                            startPlayPos, 0, null);
                    _setParams(mKey, 1002, endPlayPos,
                            0, null);
                }

                //SEI帧数据解析开关
                {
                    _setParams(mKey, 1029,
                            mEnableSeiFrame, 0, null);
                    // The UUID filter is only sent when SEI parsing is on; its text comes from the
                    // config store as it is.
                    if(mEnableSeiFrame == 1) {
                        //SEI帧数据加一个uuid过滤
                        _setParams(mKey, 1060,
                                0, 0, ConfigUtils.getConfig("mf_parse_sei_frame_uuid"));
                    }
                }

                // 设置循环次数
                {
                    // This is the argument of this call, not mLoopCount, so an automatic restart
                    // after end of stream sends the reduced count.
                    _setParams(mKey, 1031,
                            loopCount, 0, null);
                }

                // 开启多线程加速
                {
                    _setParams(mKey, 1040,
                            mOpenMultiBooster, 0, null);
                }

                // 开启时间戳预处理
                {
                    _setParams(mKey, 1041,
                            mEnablePtsProcess, 0, null);
                }

                // 视频显示比例
                {
                    _setParams(mKey, 1042,
                            mEnableSar, 0, null);
                }

                // 解码信息
                {
                    _setParams(mKey, 1049,
                            mDecoderInfo, 0, null);
                }

                // 启动超时和buffering超时
                {
                    // Both timeouts default to -1 and are sent together in one call as value and
                    // value2.
                    _setParams(mKey, 1054,
                            startTimeoutMS, bufferingTimeoutMS, null);
                }

                //使能AudioTrack
                {
                    //如果audiotrack有错误，那么禁止使用audiotrack
                    if(mEnableAudioTrack == 1 && MFAudioTrackWrapper.isAudioTrackError()){
                        LogProxy.w(TAG, "audio track got error, disable audio track, error="+MFAudioTrackWrapper.getAudioTrackErrorMsg());
                        // Cleared in the field, not just for this call, so later starts also keep
                        // the audio track off.
                        mEnableAudioTrack = 0;
                    }
                    _setParams(mKey, 1046,
                            mEnableAudioTrack, 0, null);
                }

                //设置小窗口正在播放
                {
                    // Sent as 1 on every start, whatever the other settings.
                    _setParams(mKey, 1059, 1, 0, null);
                }

                //使能超分
                {
                    // Resolved on the worker thread at each start; an empty result leaves super
                    // resolution off and hardware decoding as configured.
                    String modelPath = useSuperResolution();
                    if (!TextUtils.isEmpty(modelPath)) {
                        // When a model is found, hardware decoding is switched off in the field
                        // before the decoder handover check below, so this start and later ones
                        // use software decoding.
                        _setParams(mKey, 1053,
                                1, 0, modelPath);
                        // 开启超分时使用软解
                        mUseHWDecoder = false;
                    }
                }

                //卡顿时是否同时暂停渲染
                {
                    // Both buffering switches are read from the config store at each start, so
                    // config changes apply from the next start.
                    int value = ConfigUtils.getIntValue("mf_live_pause_render_when_buffering", 0);
                    _setParams(mKey, 1047, value, 0, null);
                }

                //是否使用新版本buffering策略
                {
                    int value = ConfigUtils.getIntValue("mf_live_use_new_buffering", 1);
                    _setParams(mKey, 1048, value, 0, null);
                }

                //如果不是只解码，则设置硬解对象
                if (!mOnlyDecode && mUseHWDecoder) {
                    // Sent before _startPlay so the core has the decoder before playback begins.
                    _setObjectParams(mKey, 1004,
                            0, 0, mHWDecoder);
                }
                // The start comes after every parameter above, and the volume and any bound
                // surface are applied right after it; a muted player gets volume 0.
                LogProxy.d(TAG, "[PlayTrack]startPlay, run in HandlerThread, call _startPlay");

                //开始播放
                _startPlay(mKey, mUrl, mIsLooping);

                //初始化音量
                _setVolume(mKey, (mIsMute == true) ? 0 : mVolume);

                //如果surface已经绑定，则surfaceCreated
                if (mSurface != null) {
                    try {
                        LogProxy.d(TAG, "[PlayTrack]startPlay, run in HandlerThread, call _surfaceCreated");
                        // A surface set before start may already have been sent by setSurface's
                        // own task before the core started, so the core receives it again here
                        // once started.
                        _surfaceCreated(mKey, mSurface, mSurfaceWidth, mSurfaceHeight);
                    } catch (Exception e) {
                        LogProxy.e(TAG, e);
                    }
                }
                LogProxy.d(TAG, "[PlayTrack]startPlay, run in HandlerThread, call _startPlay finished");
            }
        });
    }

    //初始化播放
    @Override
    public synchronized void startPlay() {
        // Uses mLoopCount, so setLooping and setLoopCount calls made before this point decide the
        // number of rounds.
        startPlay(mLoopCount);
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    //播放
    @Override
    public void resumePlay() {
        LogProxy.d(TAG, "resumePlay");
        // Queued behind any pending start, so resuming or pausing right after startPlay acts on
        // the started core.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogProxy.d(TAG, "[PlayTrack]resumePlay, run in HandlerThread, call _resumePlay");
                _resumePlay(mKey);
            }
        });
    }

    //暂停
    @Override
    public void pausePlay() {
        LogProxy.d(TAG, "pausePlay");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogProxy.d(TAG, "[PlayTrack]pausePlay, run in HandlerThread, call _pausePlay");
                _pausePlay(mKey);
            }
        });
    }

    //停止播放
    @Override
    public void stopPlay() {
        LogProxy.d(TAG, "stopPlay");
        // Cleared first so that a start task still in the queue aborts, and so that errors
        // arriving afterwards are not reported while the config switch is on.
        mIsRunning = false;
        // 通知硬解码器不再等待Surface
        mHWDecoder.surfaceLockNotify();

        // The decoder notify above runs on the calling thread rather than through the queue, so it
        // does not wait behind tasks already posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogProxy.d(TAG, "[PlayTrack]stopPlay, run in HandlerThread, call _stopPlay");

                //通知具体的解码器
                _stopPlay(mKey);
            }
        });
    }

    /**
     * seek到对应的时间
     * @param msec 单位是毫秒
     * @param from 来源
     * @param direction 方向
     * @param trace 跟踪标示，主要用来seek时对齐日志
     */
    public void seekTo(long msec, int from, int direction, int trace) {
        final long _msec = msec;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // seek位置不超过视频结尾前100ms
                long seekPos = _msec;
                // Clamped when the task runs, using the duration known then. Negatives become 0,
                // and once the duration is known any target later than 100 ms before the end is
                // pulled back. For example, duration 10000 and target 9950 give 9900.
                if (seekPos <= 0) {
                    seekPos = 0;
                }
                if (videoDuration > 0 && videoDuration - 100 < seekPos) {
                    LogProxy.w(TAG, "seekTo end, to start seekPos=" + seekPos
                            + ", videoDuration=" + videoDuration);
                    seekPos = videoDuration - 100;
                }
                _seekTo(mKey, seekPos, from, direction, trace);
            }
        });
    }

    public void postRunnableToWorkerThread(Runnable runnable, long delay) {
        // Ignores a null runnable, a negative delay or a missing handler; accepted tasks share the
        // queue with every native call.
        if (mHandler != null && runnable != null && delay >= 0) {
            mHandler.postDelayed(runnable, delay);
        }
    }

    public void removeRunnableFromWorkerThread(Runnable runnable) {
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    //绑定Surface
    @Override
    public void setSurface(Surface surface, int width, int height) {
        LogProxy.d(TAG, "[PlayTrack]setSurface, surface=" + surface + ", width=" + width + ", height=" + height);
        // Fields are written on the calling thread so startPlay can reuse the surface; a null
        // surface only clears them and sends nothing to the core.
        this.mSurface = surface;
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;
        if (surface != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because a later setSurface(null) may have cleared the field before
                    // this task ran; the task always uses the latest stored surface and size.
                    if (mSurface != null) {
                        mHWDecoder.setSurface(mSurface);
                        try {
                            _surfaceCreated(mKey, mSurface, mSurfaceWidth, mSurfaceHeight);
                        } catch (Exception e) {
                            LogProxy.e(TAG, e);
                        }
                    }
                }
            });
        }
    }

    //释放播放器的所有资源
    @Override
    public void release() {
        LogProxy.d(TAG, "release");
        //设置play状态
        mIsRunning = false;

        // 通知硬解码器不再等待Surface
        mHWDecoder.surfaceLockNotify();

        // Release is queued after any pending tasks, and the thread quits right after it, so
        // native calls posted later never run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogProxy.d(TAG, "[PlayTrack]releasePlay, run in HandlerThread, call _releasePlay");

                //释放
                _release(mKey);

                mThread.quit();
            }
        });
    }

    // 基类不做处理
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
    }

    // ******************* 二级函数 结束 *****************************

    // ******************* 三级函数 开始 *****************************

    // 初始化播放实例,返回播放器key
    public abstract String _createPlayer();

    // 开始播放
    public abstract int _startPlay(String key, String url, boolean repeat);

    // 结束播放
    public abstract int _stopPlay(String key);

    // 释放播放器实例
    public abstract int _release(String key);

    // 挂起播放器实例
    public abstract int _pausePlay(String key);

    // 继续播放实例
    public abstract int _resumePlay(String key);

    // 跳转到指定位置,即快进或快退
    // seekPosMs - 指定需要跳转到的时间
    // @param from 来源
    // @param direction 方向
    // @param trace 跟踪标示，主要用来seek时对齐日志
    public abstract int _seekTo(String key, long seekPosMs, int from, int direction, long trace);


    /**
     * @param key 播放器key
     * @param paramId
     *            参数id
     * @param value
     *            参数值,开关型:0-关闭,1-开启
     */
    public abstract int _setParams(String key, int paramId, long value, long value2,
                                   String desc);

    /**
     * 设置object类型的参数
     * @param key           播放器key
     * @param paramsId      参数id
     * @param value         long型参数值
     * @param descId        第二个long型参数值
     * @param descObj       对象型参数值
     */
    public abstract int _setObjectParams(String key, int paramsId, long value, long descId, Object descObj);

    /**
     * 设置音量
     * @param key - 播放器key
     * @param percent - 100为原始音量
     */
    public abstract int _setVolume(String key, int percent);

    public abstract int _surfaceCreated(String key, Surface surface, int width, int height);

    public abstract int _surfaceDestroyed(String key, Surface surface);

    protected abstract String getCoreName();

    // ******************* 三级函数 结束 *****************************

    // ******************* 内部函数开关 开始 *****************************

    // 在工作线程设置音量
    private void setVolumeInternal(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _setVolume(mKey, percent);
            }
        });
    }

    /**
     * 根据配置开启超分辨率
     * @return 不为空则使用SR，返回模型文件本地全路径
     */
    private String useSuperResolution() {
        // Decided in this order: the disable flag, then a local model set by setSrModel, then the
        // remote config. An empty string means super resolution is not used.
        if(mDisableSuperResolution == true){
            return "";
        }

        // An existing local model file is used only if the extra libraries load; its MD5 is not
        // checked here.
        if(!TextUtils.isEmpty(mSrModelPath) && new File(mSrModelPath).exists()) {
            boolean isLoaded = SysLoadLib.loadLibrariesForXMCore();
            LogProxy.i(TAG, "useSuperResolution, mSrModelPath=" + mSrModelPath + ",lib loaded=" + isLoaded);
            return (isLoaded ? mSrModelPath : "");
        }

        // The config key depends on the subclass core name, so each core can have its own model
        // entry.
        String key = "mf_super_resolution_model_" + getCoreName();
        String value = ConfigUtils.getConfig(key);
        LogProxy.d(TAG, "useSuperResolution called, key=" + key
                + ", config=" + value);

        if (TextUtils.isEmpty(value)) {
            LogProxy.e(TAG, "useSuperResolution, no config, return false");
            return "";
        } else {
            // Cleared up front, so a local path that did not exist is dropped, and any failing
            // step below leaves no path behind.
            mSrModelPath = "";
            String srModelPath = "";
            try {
                JSONObject config = JSON.parseObject(value);
                String modelId = config.getString("modelId");
                // The MD5 is kept in the field even when the model turns out to be missing; event
                // 2010 later reports it to the info listener.
                mSrModelMD5 = config.getString("md5");
                LogProxy.d(TAG, "useSuperResolution, modelId=" + modelId
                        + ", modelMD5=" + mSrModelMD5);

                if (TextUtils.isEmpty(modelId) || TextUtils.isEmpty(mSrModelMD5)) {
                    LogProxy.e(TAG, "useSuperResolution, modelId or modelMD5 invalid, return false");
                    return "";
                }

                // A missing model starts a download and returns empty, so super resolution can
                // only apply on a later start once the file exists.
                srModelPath = FileDownloadUtils.isFileExist(modelId, mSrModelMD5);
                if (TextUtils.isEmpty(srModelPath)) {
                    FileDownloadUtils.downloadFile(modelId, mSrModelMD5);
                    LogProxy.e(TAG, "useSuperResolution, model not downloaded, return false");
                    return "";
                } else {
                    LogProxy.d(TAG, "useSuperResolution, filePath=" + srModelPath);
                    mSrModelPath = srModelPath;
                }
            } catch (Throwable e) {
                // Any parse or lookup failure, including a config that is not a JSON object, turns
                // super resolution off for this start.
                return "";
            }

            if (!TextUtils.isEmpty(srModelPath)) {
                LogProxy.d(TAG, "useSuperResolution, loadLibrariesForXMCore");
                boolean isLoaded = SysLoadLib.loadLibrariesForXMCore();
                LogProxy.d(TAG, "useSuperResolution, loadLibrariesForXMCore, loaded=" + isLoaded);
                // If the libraries cannot load, the path is cleared, and the empty result keeps
                // hardware decoding as configured.
                if (!isLoaded) {
                    mSrModelPath = "";
                }
            }

            LogProxy.d(TAG, "useSuperResolution finished, srPath=" + mSrModelPath);
            return mSrModelPath;
        }
    }

     /**
     * 处理播放器的回调stage-event
     *
     * @param what             : Primary event
     * @param arg1             : Secondary event's first argument
     * @param arg2             : Secondary event's second argument
     * @param desc             : Event description
     */
    public void onNativeEvent(int what, int arg1, int arg2, String desc) {
        if (eventInterceptor != null) {
            if (eventInterceptor.onNativeEvent(what, arg1, arg2, desc)) {
                LogProxy.w(TAG, "onNativeEvent, eventInterceptor=true, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
            }
        }
        // Dispatches by event code; most cases update a field and then forward to the info
        // listener, which may be null.
        switch (what) {
            case 1: // NATIVE_MSG_PREPARED
                LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_PREPARED, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                videoW = arg1;
                videoH = arg2;
                // For example, a decoded width of 1440 is reported as 720, while the height is
                // unchanged.
                if (mIsTransparentVideo != 0) {
                    //透明视频的实际宽度为解码宽度的一半
                    videoW = arg1 >> 1;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(videoW, videoH);
                }
                break;
            case 102: // NATIVE_MSG_VIDEO_INFO
                // Stored as the core reports it, and used later for seek clamping and render
                // percentages.
                videoDuration = arg1;
                videoStartTime = arg2;
                LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_VIDEO_INFO, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                if (infoListener != null) {
                    Bundle extra = new Bundle();
                    extra.putString("extra", desc);
                    infoListener.onInfo(102, arg1, arg2, extra);
                }
                break;
            case 103: // NATIVE_MSG_AUDIO_INFO
                audioDuration = arg1;
                audioStartTime = arg2;
                LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_AUDIO_INFO, what=" + what
                        + ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                if (infoListener != null) {
                    infoListener.onInfo(103, arg1, arg2, null);
                }
                break;
            case 5: { // NATIVE_MSG_PROGRESS_UPDATE
                LogProxy.w(TAG, "onNativeEvent NATIVE_MSG_PROGRESS_UPDATE, what=" + what
                        + ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                if (infoListener != null) {
                    infoListener.onInfo(5, arg1, arg2, null);
                }
                // Updated after the listener call, so during the callback getCurrentPosition still
                // returns the previous value.
                currentPos = arg1;
                break;
            }
            case 6: { // NATIVE_MSG_FRAME_RENDER_UPDATE
                if(frameRenderListener != null) {
                    int totalPos = videoDuration;
                    float percent = 0;
                    // The percent stays 0 until the duration is known; a frame at 2500 with
                    // duration 10000 gives 25.0.
                    if(totalPos > 0) {
                        percent = arg1 * 100.0F / totalPos;
                    }
                    frameRenderListener.onFrameRendered(arg1, percent, false);
                }
                break;
            }
            case 2: // NATIVE_MSG_EOF
                // End of stream stops the core, then restarts with one round less while more than
                // one remains, hiding the end event from the info listener in that case. Handling
                // then falls through to the end-of-loop case. With startPlay(3), the first end
                // restarts with 2, the second with 1, and the third is reported, giving three
                // plays. With the config switch off, no restart happens here.
                boolean callPostEvent = true;
                LogProxy.w(TAG, "onNativeEvent NATIVE_MSG_EOF, mLoopCount=" + mLoopCount + ", willLoopCount=" + willLoopCount);
                stopPlay();
                if(ConfigUtils.getBooleanValue("mf_player_eof_force_start", true)) {
                    if (willLoopCount > 1) {
                        LogProxy.w(TAG, "onNativeEvent NATIVE_MSG_EOF, \u5faa\u73af\u672a\u7ed3\u675f, startPlay" +
                                ", mLoopCount="  + mLoopCount + ", willLoopCount=" + willLoopCount);
                        // 只startPlay,不触发信息回调
                        startPlay(willLoopCount - 1);
                        callPostEvent = false;
                    }
                }
                if(callPostEvent && infoListener != null) {
                    infoListener.onInfo(what, arg1, arg2, null);
                }
                // 继续执行本轮循环结束的处理
            case 13: { // NATIVE_MSG_CUR_LOOP_EOF
                LogProxy.w(TAG, "onNativeEvent NATIVE_MSG_CUR_LOOP_EOF, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                // Reached for a loop end reported by the core and by fall-through from end of
                // stream. The decrement runs on this thread, while a queued restart later sets the
                // same value again.
                if(eofListener != null) {
                    eofListener.onEofReached();
                }
                willLoopCount -= 1;
                break;
            }
            case 3: // NATIVE_MSG_BUFFERING_START
                LogProxy.e(TAG, "[PlayTrack]NATIVE_MSG_BUFFERING_START");
                if (infoListener != null) {
                    infoListener.onInfo(3, arg1, arg2, null);
                }
                break;
            case 4: // NATIVE_MSG_BUFFERING_END
                LogProxy.e(TAG, "[PlayTrack]NATIVE_MSG_BUFFERING_END");
                if (infoListener != null) {
                    infoListener.onInfo(4, arg1, arg2, null);
                }
                break;
            case 9: // NATIVE_MSG_VIDEO_RENDERED
                LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_FIRST_FRAME_RENDERED, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                if(infoListener != null) {
                    Bundle extra = new Bundle();
                    extra.putString("statInfo", desc);
                    infoListener.onInfo(9, arg1, arg2, extra);
                }
                break;
            case 2005: { // NATIVE_MSG_DOWNLOAD_INFO
                // Returning when there is no listener has the same effect as breaking, since
                // nothing follows the switch.
                if (null == infoListener) {
                    return;
                }

                Bundle extra = new Bundle();
                extra.putString("downloadInfo", desc);

                infoListener.onInfo(what, arg1, arg2, extra);
                break;
            }
            case 112: { // NATIVE_MSG_SEEK_START
                LogProxy.e(TAG, "MF_MSG_SEEK_START");
                if (infoListener != null) {
                    infoListener.onInfo(112, arg1, arg2, null);
                }
            }
            break;
            case 113: { // NATIVE_MSG_SEEK_END
                LogProxy.e(TAG, "MF_MSG_SEEK_END, arg1=" + arg1 + ", arg2=" + arg2+", extra="+desc);
                if (infoListener != null) {
                    Bundle extra = new Bundle();
                    extra.putInt("arg1", arg1);
                    extra.putInt("arg2", arg2);
                    extra.putString("extra", desc);
                    infoListener.onInfo(113, arg1, arg2, extra);
                }
            }
            break;
            case 114: { // NATIVE_MSG_SEEK_ERROR
                LogProxy.e(TAG, "MF_MSG_SEEK_ERROR, arg1=" + arg1 + ", arg2=" + arg2);
                //arg1为1009时按播放错误处理，否则只是seek错误
                if (ConfigUtils.getBooleanValue("mf_seek_error_post_" + getCoreName(), true) &&
                        1009 == arg1) {
                    // Seek errors with code 1009 are escalated to a playback error, which stops
                    // the player; the config switch can turn this off so they are reported as
                    // plain seek errors.
                    LogProxy.e(TAG, "seek error, post error for player.");
                    onNativeError(1009, arg1, arg2, String.valueOf(arg2));
                } else {
                    if (infoListener != null) {
                        infoListener.onInfo(114, arg1, arg2, null);
                    }
                }
            }
            break;
            case 120: { // MF_MSG_MULTI_BOOSTER_THREAD
                LogProxy.i(TAG, "onNativeEvent MF_MSG_MULTI_BOOSTER_THREAD, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", tid=" + android.os.Process.myTid());
                if(infoListener != null) {
                    infoListener.onInfo(120, arg1, arg2, null);
                }
            }
            break;
            case 129: { // MF_MSG_FIRST_FRAME_RECEIVED
                LogProxy.i(TAG, "onNativeEvent MF_MSG_FIRST_FRAME_RECEIVED, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                if(infoListener != null) {
                    Bundle extra = new Bundle();
                    // Adds how long the hardware decoder waited for a surface, which is 0 with
                    // software decoding.
                    extra.putLong("surfaceWaitCost", getSurfaceWaitCost());
                    infoListener.onInfo(129, arg1, arg2, extra);
                }
            }
            break;
            case 2010: { // MF_MSG_HIME_AI_VERSION_AND_MODEL
                if (null == infoListener) {
                    return;
                }

                // Pairs the version string from the core with the MD5 last read by
                // useSuperResolution or set by setSrModel, which may be null.
                Bundle extra = new Bundle();
                extra.putString("hiAiVersion", desc);
                // 模型文件对应的MD5
                extra.putString("modelMd5", mSrModelMD5);

                infoListener.onInfo(what, arg1, arg2, extra);
                break;
            }
            case 117: { // MF_MSG_SEI_FRAME_DATA
                LogProxy.i(TAG, "onNativeEvent MF_MSG_SEI_FRAME_DATA, what=" + what +
                        ", pts=" + arg1 + ", arg2=" + arg2 + ", seiInfo=" + desc);
                //为空或者不是json字符串，就不回调
                //开始是json的{或者[, 结束是对应的}或]
                if((infoListener != null) && (desc != null)) {
                    // Only a shape check: the trimmed text must start with { and end with }, or
                    // start with [ and end with ]. A payload like {"a":1} is forwarded, while abc
                    // is logged and dropped. A null payload is dropped silently.
                    String seiInfo = desc.trim();
                    if((seiInfo.startsWith("{") && seiInfo.endsWith("}")) ||
                            (seiInfo.startsWith("[") && seiInfo.endsWith("]"))) {
                        Bundle extra = new Bundle();
                        extra.putString("seiInfo", seiInfo);
                        infoListener.onInfo(117, arg1, arg2, extra);
                    }
                    else {
                        LogProxy.w(TAG, "onNativeEvent MF_MSG_SEI_FRAME_DATA, \u975e\u6cd5SEI\u5e27:" + seiInfo);
                    }
                }
                break;
            }
            case 126: { // MF_MSG_RTS_PULL_MESSAGE
                LogProxy.i(TAG, "onNativeEvent MF_MSG_RTS_PULL_MESSAGE, what=" + what +
                        ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + desc);
                if (infoListener != null) {
                    Bundle extra = new Bundle();
                    extra.putString("rtsMsg", desc);
                    infoListener.onInfo(126, arg1, arg2, extra);
                }
                break;
            }
            case 127: { // MF_MSG_BUFFER_PAUSE_DEMUXER
                // Reacts by posting param 1056 to the core rather than notifying listeners.
                pauseDemuxerWhenPauseState();
                break;
            }
            default:
                // Unknown codes are forwarded as they are, always with a non-null bundle that
                // holds the description only when it is non-empty.
                if (infoListener != null) {
                    Bundle extra = new Bundle();
                    if (!TextUtils.isEmpty(desc)) {
                        extra.putString("extra", desc);
                    }
                    infoListener.onInfo(what, arg1, arg2, extra);
                }
                break;
        }
    }

    /**
     * 处理播放器的回调播放错误error
     *
     * @param what             : Primary event
     * @param arg1             : Secondary event's first argument
     * @param arg2             : Secondary event's second argument
     * @param desc             : Error description
     */
    public void onNativeError(int what, int arg1, int arg2, String desc) {
        LogProxy.e(TAG, "[PlayTrack]onNativeError, what=" + what + ", arg1="+ arg1+ ", arg2=" + arg2
                +", desc="+desc + ", mIsRunning" + mIsRunning);
        //播放器已停止或释放时，只停止不回调
        if (!mIsRunning && ConfigUtils.getBooleanValue("mf_player_notify_error_on_running", true)) {
            // With the config switch on, errors after stop or release are not reported but still
            // trigger another stop.
            LogProxy.w(TAG, "onNativeError, player already stop or release.");
            stopPlay();
            return;
        }
        //出错时主动stop
        stopPlay();
        // The player is stopped before the listener is told, so the listener already sees
        // isRunning() as false.
        if(errorListener != null) {
            errorListener.onError(what, arg1, arg2, desc);
        }
    }

    public void onNativeByteData(int what, byte[] data, int channelNum, int channelOffset,
                                 int sampleRateIdx, int dataLen, int streamIdx, int streamType, long curPos) {
        // Only code 0 (PCM) is handled and other codes are ignored. The sample-rate index and
        // stream type go into the listener's sampleRate and sampleFormat slots. The percent is
        // curPos over the audio duration, so 3000 of 12000 gives 25.0, or 0 while the duration is
        // unknown. isAudioChanged is always false here.
        switch (what) {
            case 0: { // PCM数据
                if(pcmDataListener != null) {
                    pcmDataListener.onPcmData(data, dataLen, channelNum, sampleRateIdx, streamType,
                            0 < audioDuration ? curPos * 100f / audioDuration :  0, false);
                }
                break;
            }
        }
    }

    // ******************* 内部函数开关 结束 *****************************

    private final String TAG = "[MFBasePlayer-" + this.hashCode() + "]";

    /**
     * Assigned once in initPlayer and passed to every native call.
     */
    private String mKey;                         //播放器对应的key
    protected String mBizId;                     //业务线id
    protected String mUrl;                       //数据URL Or 路径
    protected Handler mHandler;                   //用来处理多线程问题
    protected HandlerThread mThread;              //用来处理多线程问题

    /**
     * True from startPlay until stopPlay or release; start tasks and error reporting check it.
     */
    private boolean mIsRunning;                  //判断播放是否被启动
    private boolean mIsLooping;                  //是否循环播放
    private Surface mSurface;                    //表面
    private int mSurfaceWidth;                   //Surface宽
    private int mSurfaceHeight;                  //Surface高

    private int videoW = 0;                      //视频宽
    private int videoH = 0;                      //视频高
    private int mIsTransparentVideo = 0;         //是否是透明视频,0:否; 1:是; 默认为否
    private int mIsBackBlur = 0;                 //是否开启背景渐变模糊,0：否;1：是;默认为否
    private int mEnableSeiFrame = 0;             //是否解析SEI帧,0:否; 1:是; 默认为否

    /**
     * Only carried from setPlayRate to its posted task; startPlay does not resend it.
     */
    private int mPlayRate = 100;                 //播放速度百分比
    protected int videoDuration = 0;               //视频长度
    protected int audioDuration = 0;               //音频长度
    protected int mVolume = 100;                   //视频音量
    private int videoStartTime = 0;              //视频开始时间
    private int audioStartTime = 0;              //音频开始时间
    /**
     * Last progress position from the core, returned by getCurrentPosition.
     */
    private long currentPos = 0;                  //当前播放位置

    protected boolean mOnlyDecode = false;                //是否只解码
    /**
     * May be forced to false by super resolution at start, and stays false afterwards.
     */
    protected boolean mUseHWDecoder = false;               //是否是硬解码
    protected MFVideoHWDecoder mHWDecoder;                     //硬解码类
    protected long startPlayPos = 0;              //播放起始位置
    protected long endPlayPos = Long.MAX_VALUE;   //播放结束位置

    protected long startTimeoutMS = -1;                //启动超时时长
    protected long bufferingTimeoutMS = -1;            //缓冲超时时长
    protected int mOpenMultiBooster = 0;           //是否支持多线程加速,默认为0(不支持)
    protected int mEnablePtsProcess = 0;           //是否支持时间戳预处理
    protected int mEnableSar = 1;                  //是否启用视频显示比例

    protected int mEnableAudioTrack = 0;           //是否使能audiotrack，0:失能; 1:使能; 默认为0
    private boolean mDisableSuperResolution = false;    //是否禁用超分
    private String mSrModelPath;                 //超分本地模型文件路径
    private String mSrModelMD5;                  //超分本地模型文件MD5

    protected OnPcmDataListener pcmDataListener;          //pcm数据监听
    protected OnFrameRenderListener frameRenderListener;     //帧渲染监听
    /**
     * The default of 1 gives a single round; setLooping(true) raises it to Integer.MAX_VALUE
     * unless setLoopCount was called.
     */
    protected int mLoopCount = 1;                       //循环次数,0,1都算1次
    //剩余循环次数,在startPlay时设置,每轮循环结束减1
    protected int willLoopCount = 0;
    protected boolean hasSetLoopCount = false;          //是否调用过setLoopCount,因为外部逻辑可能先调用setLooping...
    private boolean mIsMute = false;
    private int mDecoderInfo = 0;                      //解码器信息,0普通模式解码器信息; 1 WEIZHEN_265解码器

    //事件、错误监听
    protected NativeEventInterceptor eventInterceptor;
    /**
     * Any of these listeners may be null; each call site checks before use.
     */
    protected MFPlayerInterface.OnPreparedListener preparedListener;
    protected MFPlayerInterface.OnEofListener eofListener;
    protected MFPlayerInterface.OnInfoListener infoListener;
    protected MFPlayerInterface.OnErrorListener errorListener;

}
