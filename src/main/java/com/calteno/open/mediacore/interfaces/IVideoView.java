package com.calteno.open.mediacore.interfaces;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import com.calteno.open.mediacore.bean.MediaInfoBean;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.mediacore.bean.MediaPropertyKey;
import com.calteno.open.mediacore.bean.PlayerScene;

import java.util.Map;

/**
 * 播放器视图接口
 */
public interface IVideoView {
    /**
     * 播放器类型
     */
    String getType();

    /**
     * 版本号
     */
    String getVersion();

    /**
     * 视频Url
     */
    String getVideoUrl();

    /**
     * 设置视频url
     *
     * @param url 视频url
     */
    void setVideoUrl(String url);

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 是否初始化
     */
    boolean isUnknown();

    /**
     * 是否准备中
     */
    boolean isPreparing();

    /**
     * 是否暂停中
     */
    boolean isPaused();

    /**
     * 是否停止
     */
    boolean isStopped();

    /**
     * 设置播放器所处场景
     *
     * @param playerScene 播放器所处场景
     */
    void setPlayerScene(PlayerScene playerScene);

    /**
     * 获取播放器所处场景
     */
    int getPlayerScene();

    /**
     * 获取视频播放进度
     */
    int getCurrentPosition();

    /**
     * 获取视频总时长
     */
    int getDuration();

    /**
     * 播放
     */
    void start();

    /**
     * 暂停
     */
    void pause();

    /**
     * 停止
     */
    void stop();

    /**
     * 停止不重置视频控制器
     */
    void stopWithoutReset();

    /**
     * 重播
     */
    void replay();

    /**
     * seek
     *
     * @param msec 时间
     */
    void seekTo(int msec);

    /**
     * accurate seek
     *
     * @param msec 时间
     */
    void accurateSeekTo(long msec);

    /**
     * 是否精确seek
     */
    boolean isSeekAccurate();

    /**
     * 设置自定义http请求头
     *
     * @param headers 数组，形式如"<Cookie: xxxxx;>","<User-Agent: xxxxxX;>"等
     */
    void addCustomHeaders(String[] headers);

    /**
     * 设置播放速度
     *
     * @param speed 倍率
     */
    void setSpeed(float speed);

    /**
     * 获取播放速度
     */
    float getSpeed();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 申请SnapShot
     * @param snapshotRect 需要截取的区域
     * @param callback 回调
     */
    void requestSnapShot(Rect snapshotRect, SnapShotCallback callback);

    /**
     * 获取返回视图
     */
    View getVideoView();

    /**
     * 能否向前seek
     */
    boolean canSeekForward();

    /**
     * 能否向后seek
     */
    boolean canSeekBackward();

    /**
     * 缩放模式
     */
    enum ScaleMode {
        /**
         * SCALE_ASPECT_FIT
         * The player displays the video fitted within the layout
         */
        SCALE_ASPECT_FIT(0),
        /**
         * SCALE_ASPECT_FILL
         * The screen which the video is full filled with video, video's size doesn't change
         */
        SCALE_ASPECT_FILL(1),
        /**
         * SCALE_TO_FILL
         * The screen which the video is full filled with video changing the video size
         */
        SCALE_TO_FILL(2);

        /**
         * The number passed in each constant's declaration, returned by getValue(). It is not
         * ordinal(), so reordering the constants keeps each mode's number.
         */
        private int mValue;

        ScaleMode(int value) {
            mValue = value;
        }

        /**
         * Returns 0 for SCALE_ASPECT_FIT, 1 for SCALE_ASPECT_FILL and 2 for SCALE_TO_FILL.
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 设置缩放模式
     */
    void setMode(ScaleMode mode);

    /**
     * 启用日志
     */
    void enableLog(boolean enabled);

    /**
     * 注册日志回调
     *
     * @param level             日志等级
     * @param onLogCallbackList 日志回调
     */
    void setLogCallback(MediaLogLevel level, OnLogCallback onLogCallbackList);

    /**
     * 注册[开始]监听器
     */
    void setOnStartListener(OnStartListener onStartListener);

    /**
     * 注册[暂停]监听器
     */
    void setOnPauseListener(OnPauseListener onPauseListener);

    /**
     * 注册[播放完成]监听器
     */
    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    /**
     * 注册[seek完毕]监听器
     */
    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    /**
     * 注册[缓冲]监听器
     */
    void setOnBufferUpdateListener(OnBufferUpdateListener onBufferUpdateListener);

    /**
     * 注册[Hls Key回调]监听器
     */
    void setOnHlsKeyGenerateListener(OnHlsKeyInfoListener onHlsKeyGenerateListener);

    /**
     * 注册[视频源切换完毕]监听器
     */
    void setOnVideoSourceChangedListener(OnVideoSourceChangedListener onVideoSourceChangedListener);

    /**
     * 注册[Media Info]监听器
     */
    void setOnInfoListener(OnMediaInfoListener onMediaInfoListener);

    /**
     * 注册[prepared]监听器
     */
    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    /**
     * 注册[错误]监听器
     */
    void setOnErrorListener(OnErrorListener onErrorListener);

    /**
     * 注册[音频焦点丢失]监听器
     */
    void setOnAudioFocusLossListener(OnAudioFocusLossListener onAudioFocusLossListener);

    /**
     * 注册[视频大小改变]监听器
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    /**
     * 注册[加载]监听器
     */
    void setOnLoadingListener(OnLoadingListener onLoadingListener);

    /**
     * 注册[渲染]监听器
     */
    void setOnRenderingListener(OnRenderingListener onRenderingListener);

    /**
     * 设置超时时长
     */
    void setNetworkTimeout(int timeoutMs);

    /**
     * 设置重试次数，&#60;=0表示禁用重试
     */
    void setNetworkRetryCount(int retryCount);

    /**
     * 设置忽略音频焦点获取
     */
    void setIgnoreAudioFocus();

    /**
     * 是否静音播放
     */
    boolean isMutePlay();

    /**
     * 设置静音播放，退出时可调用cancelMutePlay
     */
    void setMutePlay();

    /**
     * 取消静音播放
     */
    void cancelMutePlay();

    /**
     * 设置是否静音
     */
    void setMuted(boolean mute);

    /**
     * 是否静音
     */
    boolean isMute();

    /**
     * 设置允许VR手势
     */
    void enableVRTouch(boolean enabled);

    /**
     * 暂停GL Surface
     */
    void pauseGLSurfaceView();

    /**
     * 恢复GL Surface
     */
    void resumeGLSurfaceView();

    /**
     * 清空画面
     */
    void clearScreen();

    /**
     * 启用陀螺仪
     */
    void setGyroEnabled(boolean enabled);

    /**
     * 启用硬解
     */
    void enableHardwareDecoder(boolean enabled);

    /**
     * 是否是硬解
     */
    boolean isHardwareDecoder();

    /**
     * 是否启用陀螺仪
     */
    boolean isGyroEnabled();

    /**
     * 设置是否启用双屏
     */
    void setDualScreenEnabled(boolean enabled);

    /**
     * 是否启用双屏
     */
    boolean isDualScreenEnabled();

    /**
     * 是否VR手势
     */
    boolean isVRTouch();

    /**
     * 处理触摸事件
     */
    boolean handleTouchEvent(MotionEvent ev);

    /**
     * 重设TextureView大小
     */
    void resetTextureViewSize(int width, int height);

    /**
     * 设置高水位缓冲时长
     *
     * @param bufferSize 缓冲时长
     */
    void setHighBufferDuration(int bufferSize);

    /**
     * 设置最大缓冲时长
     *
     * @param bufferSize 最大缓冲时长
     */
    void setMaxBufferDuration(long bufferSize);

    /**
     * 设置视频请求的User-Agent
     */
    void setVideoUserAgent(String userAgent);

    /**
     * 设置视频请求的Referer
     */
    void setVideoReferer(String referer);

    /**
     * 重试容错计数开始
     */
    void recordRetryStart();

    /**
     * 重试容错重播处理
     */
    void reusePlayerStart();

    /**
     * reuse surface 提前中断
     *
     * @param interrupt true: 中断， false:重置
     */
    void interruptReuseSurface(boolean interrupt);

    /**
     * 重新初始化VR画面
     */
    void releaseAndRecreateVR();

    /**
     * 设置透明通道渲染模式
     */
    void setAlphaRenderMode(AlphaRenderMode renderMode);

    /**
     * 业务参数
     */
    Map<String, String> getExtraData();

    /**
     * 设置业务参数
     */
    void setExtraData(Map<String, String> extraData);

    /**
     * 获取播放器属性值
     */
    String getPropertyKey(MediaPropertyKey propertyKey);

    void setVideoBackgroundColor(@ColorInt int color);

    /**
     * 设置业务
     */
    void setBusiness(String business, boolean hitCDN);

    /**
     * Apart from NONE, each mode says where the alpha picture sits in the frame, and the rgb
     * picture takes the opposite half. A left/right mode splits the frame width in two, and a
     * top/bottom mode splits the height.
     */
    enum AlphaRenderMode {
        /**
         * 普通视频模式
         */
        RENDER_MODE_ALPHA_NONE(0),
        /**
         * Alpha 画面在右边，rgb画面在左边
         */
        RENDER_MODE_ALPHA_AT_RIGHT(1),
        /**
         * Alpha 画面在左边，rgb画面在右边
         */
        RENDER_MODE_ALPHA_AT_LEFT(2),
        /**
         * Alpha 画面在上边，rgb画面在下边
         */
        RENDER_MODE_ALPHA_AT_TOP(3),
        /**
         * Alpha 画面在下边，rgb画面在上边
         */
        RENDER_MODE_ALPHA_AT_BOTTOM(4);

        /**
         * The number passed in each constant's declaration, from 0 for NONE to 4 for AT_BOTTOM,
         * independent of ordinal().
         */
        private int mValue;

        AlphaRenderMode(int value) {
            mValue = value;
        }

        /**
         * Returns the declared number, for example 1 for RENDER_MODE_ALPHA_AT_RIGHT.
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 开始监听器
     */
    interface OnStartListener {
        /**
         * IVideoViewListener extends this and the other callback interfaces, so one object can
         * implement every callback and be passed to each setOn...Listener setter.
         */
        void onStart();
    }

    /**
     * 暂停监听器
     */
    interface OnPauseListener {
        void onPause();
    }


    /**
     * 停止监听器
     */
    interface OnStopListener {
        void onStop();
    }

    /**
     * 播放完成监听器
     */
    interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * seek完毕监听器
     */
    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    /**
     * 缓冲监听器
     */
    interface OnBufferUpdateListener {
        /**
         * 缓冲更新
         *
         * @param percent 百分比
         */
        void onBufferingUpdate(int percent);
    }

    /**
     * 准备完毕监听器
     */
    interface OnPreparedListener {
        /**
         * 准备完毕
         */
        void onPrepared();
    }

    /**
     * 视频源切换监听器
     */
    interface OnVideoSourceChangedListener {
        /**
         * The method name starts with a capital O, and an implementation must use exactly this
         * spelling to override it.
         */
        void OnVideoSourceChanged();
    }

    /**
     * 错误监听器
     */
    interface OnErrorListener {
        /**
         * 无网络错误ID
         */
        int ERROR_NO_NET_WORK = -1;

        /**
         * 播放器启动被中断错误ID
         */
        int ERROR_INTERRUPT_START = -2;

        /**
         * 发生错误
         *
         * @param errorId  错误ID
         * @param errorMsg 错误信息
         * @param extra    额外的错误参数
         */
        boolean onError(int errorId, String errorMsg, String extra);
    }

    /**
     * 播放器媒体相关信息监听器
     */
    interface OnMediaInfoListener {
        /**
         * All media info is delivered through one MediaInfoBean rather than through separate
         * callbacks.
         */
        void onInfo(MediaInfoBean mediaInfoBean);
    }

    /**
     * 音频焦点丢失监听器(暂时丢失/持久丢失焦点)
     */
    interface OnAudioFocusLossListener {
        /**
         * This interface has three callbacks, including two onAudioFocusLoss overloads, and an
         * implementer must provide all of them.
         */
        void onAudioFocusLoss();

        /**
         * Called for a temporary loss, as opposed to the persistent loss named in the interface
         * comment.
         */
        void onAudioFocusLossTransient();

        /**
         * @param focusChange    焦点变化类型
         * @param isRequestFocus 是否请求焦点
         */
        void onAudioFocusLoss(int focusChange, boolean isRequestFocus);
    }

    /**
     * 视频大小改变监听器
     */
    interface OnVideoSizeChangedListener {
        /**
         * 视频大小改变
         *
         * @param width  宽度
         * @param height 高度
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * 播放器大小改变监听器
     */
    interface OnPlayerSizeChangedListener {
        /**
         * Reports the player's size, whereas onVideoSizeChanged reports the video's own size.
         * IVideoView has no setter for this listener, and it is only reached through
         * IVideoViewListener. Does nothing by default.
         */
        default void onPlayerSizeChanged(int width, int height) {
        }
    }

    /**
     * 播放器调用start监听器
     */
    interface OnPlayerCallStartListener {
        void onPlayerCallStart();
    }

    /**
     * 开始缓冲监听器
     */
    interface OnLoadingListener {
        /**
         * 开始缓冲
         */
        void onLoadingBegin();

        /**
         * @param cachedTime   缓冲时间
         * @param bufferLength 缓冲长度
         */
        void onLoadingProgress(float cachedTime, float bufferLength);

        /**
         * 缓冲结束
         */
        void onLoadingEnd();
    }

    /**
     * 开始渲染监听器
     */
    interface OnRenderingListener {
        /**
         * 音频数据开始渲染
         */
        void onAudioRenderingStart();

        /**
         * 视频数据开始渲染
         */
        void onVideoRenderingStart();
    }

    /**
     * hls key信息获取监听器
     */
    interface OnHlsKeyInfoListener {
        /**
         * hls key信息初始化
         */
        void onHlsKeyInfoInit(String extBundle, int index);

        /**
         * 获取hls key
         */
        byte[] getHlsKey(String extBundle);
    }

    /**
     * 日志信息回调监听器
     */
    interface OnLogCallback {
        /**
         * 注册日志信息回调监听器
         *
         * @param logLevel 日志等级
         * @param info     日志信息
         */
        void onLogCallBack(MediaLogLevel logLevel, String info);
    }

    /**
     * SnapShot回调
     */
    interface SnapShotCallback {
        /**
         * @param bitmap          视频截图
         * @param outputWidth     视频文件宽
         * @param outputHeight    视频文件高
         */
        void onSnapShot(Bitmap bitmap, int outputWidth, int outputHeight);
    }
}
