package com.alibaba.android.uc.business.bailing.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 沉浸式-看听互转: 对应的阿古拉配置文件
 * </p>
 */
public class ImmersiveListenVideoAguaItem {

    // 是否开启专辑(单音频)-看听互转
    @SerializedName("enable_single_audio_music_listener")
    public boolean enableSingleAudioMusicListener = false;

}
