package com.calteno.ocean_record.core.implement;

import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.bean.Music;
import com.calteno.ocean_record.callback.MediaEditorCallback;

import java.util.List;

/**
 * Audio editing operations. Crop and combine report their outcome through MediaEditorCallback
 * rather than a return value, so callers wait for the callback before using outputPath.
 */
public interface IAudioEditor {

    /**
     * 初始化
     */
    void init();

    /**
     * 音频裁剪
     * @param info 包含音频位置等信息
     * @param outputPath 音频输出路径
     * @param callback 音频编辑结果回调
     */
    void cropAudio(MediaEditorInfo info, String outputPath, MediaEditorCallback callback);

    /**
     * 音频合并
     * @param inputs 需要合并的音频列表
     * @param outputPath 音频输出路径
     * @param callback 音频编辑结果回调
     */
    void combineAudio(List<MediaEditorInfo> inputs, String outputPath, MediaEditorCallback callback);

    /**
     * 使用音乐
     * @param music 需要使用的音乐
     */
    void applyMusic(Music music);
}
