/*
 * Implements IAudioEditor around a Context supplied at construction, keeping it together with a
 * main-thread Handler for the editing operations that the interface declares.
 */
package com.calteno.ocean_record.core.implement.aliyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.bean.Music;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.core.implement.IAudioEditor;

import java.util.List;

public class AliyunAudioEditor implements IAudioEditor {

    private Context context;
    private Handler handler;

    public AliyunAudioEditor(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // The Handler exists only after init runs, so it stays null until then; it is bound to the
        // main Looper whatever thread calls init.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void cropAudio(MediaEditorInfo info, String outputPath, MediaEditorCallback callback) {

    }

    @Override
    public void combineAudio(List<MediaEditorInfo> inputs, String outputPath, MediaEditorCallback callback) {

    }

    @Override
    public void applyMusic(Music music) {

    }
}
