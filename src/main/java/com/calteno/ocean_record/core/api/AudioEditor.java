/*
 * Wraps an IAudioEditor and forwards init, music, and audio combine or crop requests to it. Each
 * call does nothing when the wrapped implementation is null, so no callback fires in that case.
 */
package com.calteno.ocean_record.core.api;

import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.bean.Music;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.core.implement.IAudioEditor;

import java.util.List;

/**
 * 音频处理
 */
public class AudioEditor {

    /**
     * May be null; it is set once in the constructor and checked before every forwarded call.
     */
    private IAudioEditor audioImpl;

    /**
     * 音频操作相关
     *
     * @param impl 实现对象
     */
    public AudioEditor(IAudioEditor impl) {
        this.audioImpl = impl;
    }

    /**
     * 初始化
     */
    public void init() {
        if (audioImpl != null) {
            audioImpl.init();
        }
    }

    public void applyMusic(Music music) {
        if (audioImpl != null) {
            audioImpl.applyMusic(music);
        }
    }

    /**
     * 合成声音
     * @param audios 音频
     * @param mixoutPath 输出音频路径
     * @param callback 回调
     */
    public void combineAudio(List<MediaEditorInfo> audios, String mixoutPath, MediaEditorCallback callback) {
        if (audioImpl != null) {
            audioImpl.combineAudio(audios,mixoutPath, callback);
        }
    }

    /**
     * Forwards a single source, unlike combineAudio, which takes a list.
     */
    public void cropAudio(MediaEditorInfo audios, String mixoutPath, MediaEditorCallback callback) {
        if (audioImpl != null) {
            audioImpl.cropAudio(audios,mixoutPath, callback);
        }
    }
}
