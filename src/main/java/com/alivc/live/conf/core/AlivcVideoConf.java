/*
 * Abstract entry point for the audio/video call SDK. A caller runs init with a Context and an
 * AlivcVideoConfConfig, may then pause and resume it, and ends with destroy, which is paired with
 * init. The accessors below hand out the per-area interfaces that do the rest of the work.
 */
package com.alivc.live.conf.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alivc.live.conf.data.AlivcVideoConfConfig;

/**
 * 音视频通话入口
 *
 */
public abstract class AlivcVideoConf {

    /**
     * 初始化
     * @param context Context
     * @param createConfig 创建配置
     * @throws IllegalArgumentException 参数非法 ，当传入的Context或createConfig为空
     * @throws IllegalStateException 初始化失败
     */
    public abstract void init(@NonNull Context context, @NonNull AlivcVideoConfConfig createConfig) throws IllegalArgumentException, IllegalStateException;

    /**
     * 暂停音视频SDK
     */
    public abstract void pause();

    /**
     * 恢复音视频SDK
     */
    public abstract void resume();

    /**
     * 关闭SDK,和init方法成对使用
     */
    public abstract void destroy();

    /**
     * Each accessor is declared non-null, so callers may chain on the result without a null check.
     */
    @NonNull
    public abstract AlivcVideoConfCamera camera();

    @NonNull
    public abstract AlivcVideoConfChat chat();

    @NonNull
    public abstract AlivcVideoConfMic mic();

    @NonNull
    public abstract AlivcVideoConfPublisher publisher();

    @NonNull
    public abstract AlivcVideoConfSpeaker speaker();

    @NonNull
    public abstract AlivcVideoConfSubscriber subscriber();

    @NonNull
    public abstract AlivcVideoConfRtc rtc();

    @NonNull
    public abstract AlivcVideoConfSdk sdk();

}
