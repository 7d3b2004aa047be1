package com.calteno.ocean_record.core.implement;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.calteno.ocean_record.bean.MediaEditorInfo;
import com.calteno.ocean_record.callback.MediaEditorCallback;
import com.calteno.ocean_record.callback.MediaTranscodeCallback;

import java.util.List;

/**
 * Video editing operations. cropVideo takes no outputPath, unlike combineVideo. Results of crop,
 * combine and transcode arrive through callbacks. A running transcode can be stopped with
 * cancelTranscode, and release ends use of the editor.
 */
public interface IVideoEditor {

    /**
     * 初始化
     * @param context 上下文
     * @param path key
     */
    void init(Context context, String path);

    /**
     * 视频裁剪
     * @param info 包含视频位置等信息
     * @param callback 视频编辑结果回调
     */
    void cropVideo(MediaEditorInfo info, MediaEditorCallback callback);

    /**
     * 视频合并
     * @param inputs 需要合并的视频列表
     * @param outputPath 视频输出路径
     * @param callback 视频编辑结果回调
     */
    void combineVideo(List<MediaEditorInfo> inputs, String outputPath, MediaEditorCallback callback);

    /**
     * 转码
     * @param inputs 转码列表
     * @param scaleMode 显示模式
     * @param callback 转码结果回调
     */
    void transcode(List<MediaEditorInfo> inputs, VideoDisplayMode scaleMode, MediaTranscodeCallback callback);

    /**
     * 取消转码
     */
    void cancelTranscode();

    /**
     * 获取视频时长
     * @return 视频时长ms
     */
    long getVideoDuration();

    /**
     * 释放
     */
    void release();
}
