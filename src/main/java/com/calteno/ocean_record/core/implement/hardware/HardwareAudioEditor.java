/*
 * Implements IAudioEditor for the HARDWARE_CODE plan chosen by ProduceScheduler; it holds no state
 * and every method returns at once without touching its arguments, so no MediaEditorCallback is
 * invoked and nothing is written to outputPath.
 */
package com.calteno.ocean_record.core.implement.hardware;

import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.bean.Music;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.core.implement.IAudioEditor;

import java.util.List;

/**
 *
 * description：硬件编辑器
 */

public class HardwareAudioEditor implements IAudioEditor {

    @Override
    public void applyMusic(Music music) {

    }

    @Override
    public void combineAudio(List<MediaEditorInfo> infoList, String outputPath, MediaEditorCallback callback) {

    }

    @Override
    public void cropAudio(MediaEditorInfo info, String outputPath, MediaEditorCallback callback) {

    }

    @Override
    public void init() {

    }
}
