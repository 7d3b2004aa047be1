/*
 * Implements IVideoEditor for the SOFTWARE_CODE plan; it has no fields and every method returns
 * immediately, so init may be skipped or repeated and the callbacks handed to crop, combine and
 * transcode are never called.
 */
package com.calteno.ocean_record.core.implement.software;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.callback.MediaTranscodeCallback;
import com.calteno.ocean_record.core.implement.IVideoEditor;

import java.util.List;

public class SoftwareVideoEditor implements IVideoEditor {
    @Override
    public void init(Context context, String cacheDir) {

    }

    @Override
    public void cropVideo(MediaEditorInfo editInfo, MediaEditorCallback callback) {

    }

    @Override
    public void combineVideo(List<MediaEditorInfo> infoList, String outputPath, MediaEditorCallback callback) {

    }

    /**
     * Reports 0 regardless of any earlier init, crop or combine call.
     */
    @Override
    public long getVideoDuration() {
        return 0;
    }

    @Override
    public void transcode(List<MediaEditorInfo> infoList, VideoDisplayMode mode, MediaTranscodeCallback callback) {

    }

    @Override
    public void cancelTranscode() {

    }

    @Override
    public void release() {

    }
}
