/*
 * Gives the IVideoViewListener callbacks bodies that do nothing, so a listener can extend this
 * class and override only the events it needs. The methods do not call one another; each one runs
 * only when whatever drives the listener invokes it. The defaults that return a value are fixed:
 * onError returns false and getHlsKey returns an empty array. onPlayerSizeChanged passes its
 * arguments on to the interface's own default. EMPTY, an anonymous subclass with no overrides, can
 * be passed wherever a listener is required but no handling is wanted.
 */
package com.calteno.open.mediacore.interfaces;

import com.calteno.open.mediacore.bean.MediaInfoBean;

/**
 * 视频输出监听器
 */
public abstract class AbstractVideoViewListener implements IVideoViewListener {

    //----------------------------------------
    // region 根据数据源角度的回调事件
    //----------------------------------------

    /**
     * 视频开始缓冲
     */
    @Override
    public void onLoadingBegin() {

    }

    /**
     * 视频缓冲缓冲进度回调
     *
     * @param percent
     * @param kbps
     */
    @Override
    public void onLoadingProgress(float percent, float kbps) {

    }

    /**
     * 视频缓冲结束
     */
    @Override
    public void onLoadingEnd() {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 播放状态回调事件
    //----------------------------------------

    /**
     * 请调用start
     */
    @Override
    public void onPrepared() {

    }

    /**
     * 播放开始
     */
    @Override
    public void onStart() {

    }

    /**
     * 播放暂停回调
     */
    @Override
    public void onPause() {

    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion() {

    }

    /**
     * 播放错误
     *
     * @param errorCode
     * @param errorEvent
     * @param errorMsg
     * @return
     */
    @Override
    public boolean onError(int errorCode, String errorEvent, String errorMsg) {
        // The default answer is false. A subclass that needs a different result must override this
        // method, and the meaning of the boolean is set by the caller that reads it.
        return false;
    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 硬件信息回调
    //----------------------------------------

    /**
     * 视频大小回调
     *
     * @param width
     * @param height
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * 视频显示层大小变化
     *
     * @param width
     * @param height
     */
    @Override
    public void onPlayerSizeChanged(int width, int height) {
        // Unlike the other callbacks here, this method delegates to the default declared on
        // IVideoViewListener, so that default's behavior still runs. The Interface.super.method()
        // form is how Java reaches an interface default from a class that implements the
        // interface.
        IVideoViewListener.super.onPlayerSizeChanged(width, height);
    }

    /**
     * 拖动进度，seek完成后回调
     */
    @Override
    public void onSeekComplete() {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 安全信息回调
    //----------------------------------------

    /**
     * 预备解析key
     *
     * @param strKeyUrl
     * @param hlsKeySize
     */
    @Override
    public void onHlsKeyInfoInit(String strKeyUrl, int hlsKeySize) {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 网络监控、网络切换
    //----------------------------------------

    /**
     * 视频缓冲缓冲进度回调
     *
     * @param percent
     */
    @Override
    public void onBufferingUpdate(int percent) {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 媒体信息监控
    //----------------------------------------

    /**
     * 回调当前的状态，详细见 {@link MediaInfoBean}
     * @param bean
     */
    @Override
    public void onInfo(MediaInfoBean bean) {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 视频资源信息获取
    //----------------------------------------

    /**
     * 音频开始渲染
     */
    @Override
    public void onAudioRenderingStart() {

    }

    /**
     * 视频开始渲染
     */
    @Override
    public void onVideoRenderingStart() {

    }

    /**
     * 通知视频源改变事件
     *
     */
    @Override
    public void OnVideoSourceChanged() {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region AudioFocus 音频焦点回调
    //----------------------------------------

    /**
     * 音频焦点消失
     */
    @Override
    public void onAudioFocusLoss() {

    }

    /**
     * 音频焦点消失
     *
     * @param focusChange:= AUDIO_FOCUS_GAIN = 1;             //获得焦点
     *                            AUDIO_FOCUS_LOSS = -1;           //失去焦点，时间一般较长
     *                            AUDIO_FOCUS_LOSS_TRANSIENT = -2; //暂时失去焦点
     * @param focusGain
     */
    @Override
    public void onAudioFocusLoss(int focusChange, boolean focusGain) {

    }

    /**
     * 暂时失去焦点,
     */
    @Override
    public void onAudioFocusLossTransient() {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 加密解密基于http
    //----------------------------------------

    /**
     * 获取解密Key
     *
     * @param strKeyUrl
     * @return
     */
    @Override
    public byte[] getHlsKey(String strKeyUrl) {
        // Returns a new zero-length array on each call, never null, so a caller reading its length
        // sees 0. A subclass that supplies real keys must override this method and answer for the
        // given key URL.
        return new byte[0];
    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    //----------------------------------------
    // region 播放器环境调用回调和实例
    //----------------------------------------

    /**
     * 播放器开始调用
     */
    @Override
    public void onPlayerCallStart() {

    }

    //----------------------------------------
    // endregion
    //----------------------------------------

    public static final AbstractVideoViewListener EMPTY = new AbstractVideoViewListener() {
    };
}
