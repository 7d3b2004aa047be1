/*
 * Wraps an IVideoEditor for transcoding, combining, cropping and releasing videos. Every method
 * forwards to the implementation and does nothing, or returns zero, when the implementation is
 * null. Apart from that implementation, this class keeps no state and enforces no call order.
 */
package com.calteno.ocean_record.core.api;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.callback.MediaTranscodeCallback;
import com.calteno.ocean_record.core.implement.IVideoEditor;

import java.util.List;

/**
 * 视频编辑类
 */
public class VideoEditor {

    public static final String CROP_SUFFIX = "-crop.mp4";
    private IVideoEditor videoImpl;

    public VideoEditor(IVideoEditor impl) {
        this.videoImpl = impl;
    }

    /**
     * 转码
     */
    public void transcode(List<MediaEditorInfo> videos, VideoDisplayMode mode, MediaTranscodeCallback callback) {
        // With a null implementation, no transcode starts and the callback is never invoked.
        if (videoImpl != null) {
            videoImpl.transcode(videos, mode, callback);
        }
    }

    /**
     * 取消转码
     */
    public void cancelTranscode() {
        if (videoImpl != null) {
            videoImpl.cancelTranscode();
        }
    }

    /**
     * Returns 0 when no implementation is set, and callers cannot tell that apart from a
     * zero-length video.
     */
    public long getVideoDuration() {
        if (videoImpl != null) {
            return videoImpl.getVideoDuration();
        }
        return 0;
    }

    public void init(Context context, String configJson) {
        if (videoImpl != null) {
            videoImpl.init(context, configJson);
        }
    }

    public void combineVideo(List<MediaEditorInfo> videos, String outPath, MediaEditorCallback callback) {
        if (videoImpl != null) {
            videoImpl.combineVideo(videos, outPath, callback);
        }
    }

    /**
     * Takes one MediaEditorInfo and no output path argument, unlike combineVideo.
     */
    public void cropVideo(MediaEditorInfo videos, MediaEditorCallback callback) {
        if (videoImpl != null) {
            videoImpl.cropVideo(videos, callback);
        }
    }

    public void release() {
        if (videoImpl != null) {
            videoImpl.release();
        }
    }

}
