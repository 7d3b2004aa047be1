package com.alibaba.android.dingtalkim.llmchat;

/**
 * TTS 控制接口
 * <p>
 * Activity 可实现此接口，在页面跳转前中断 TTS 播放。
 */
public interface TtsControllable {
    /**
     * 停止当前 TTS 播放
     */
    void cancelTtsPlayback();
}
