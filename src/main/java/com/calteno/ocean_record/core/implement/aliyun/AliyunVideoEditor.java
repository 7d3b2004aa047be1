/*
 * Implements IVideoEditor with the Context as its only state; the Context arrives through init
 * rather than a constructor, so it stays null until init has been called.
 */
package com.calteno.ocean_record.core.implement.aliyun;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.callback.MediaTranscodeCallback;
import com.calteno.ocean_record.core.implement.IVideoEditor;

import java.util.List;

public class AliyunVideoEditor implements IVideoEditor {
    private Context context;

    @Override
    public void init(Context context, String path) {
        // Only the context is kept; the path argument of init is not stored by this class.
        this.context = context;
    }

    @Override
    public void cropVideo(MediaEditorInfo info, MediaEditorCallback callback) {

    }

    @Override
    public void combineVideo(List<MediaEditorInfo> inputs, String outputPath, MediaEditorCallback callback) {

    }

    @Override
    public void transcode(List<MediaEditorInfo> inputs, VideoDisplayMode scaleMode, MediaTranscodeCallback callback) {

    }

    @Override
    public void cancelTranscode() {

    }

    @Override
    public long getVideoDuration() {
        return 0;
    }

    @Override
    public void release() {

    }
}
