package com.calteno.ocean_record.core.implement;

import android.view.SurfaceView;

import com.calteno.ocean_record.bean.Filter;
import com.calteno.ocean_record.bean.Paster;
import com.calteno.ocean_record.bean.RecordFocusMode;
import com.calteno.ocean_record.bean.RecordInfo;
import com.calteno.ocean_record.callback.RecordCallback;

/**
 * Camera recording contract. Recording is kept as parts: start and stop record one part,
 * deleteLastPart and deleteAllPart remove parts, and combine joins them into the output. In
 * AliyunVideoRecorder, init must run before any other call, because every other method uses the
 * recorder it creates. switchLight takes 0 off, 1 on and 2 torch, and applyBeauty with level 0
 * turns beauty off.
 */
public interface IVideoRecorder {

    /**
     * 初始化
     */
    void init();

    /**
     * 设置录制信息
     * @param recordInfo 录制信息
     */
    void setRecordInfo(RecordInfo recordInfo);

    /**
     * 设置回调
     * @param callback 回调
     */
    void setRecordCallback(RecordCallback callback);

    /**
     * 开始预览
     * @return 预览
     */
    int startPreview();

    /**
     * 停止预览
     */
    void stopPreview();

    /**
     * 重设预览size
     * @param width 宽
     * @param height 高
     */
    void resizePreviewSize(int width, int height);

    /**
     * 旋转preview
     * @param degree 角度
     */
    void setRecordRotation(int degree);

    /**
     * 设置浏览view view
     * @param surfaceView 显示view
     */
    void setDisplayView(SurfaceView surfaceView);

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 切换闪光灯
     * @param lightMode 闪光灯模式
     */
    void switchLight(int lightMode);

    /**
     * 设置对焦模式
     * @param focusMode 对焦模式
     */
    void setFocusMode(RecordFocusMode focusMode);

    /**
     * 设置对焦点
     * @param x x轴距离
     * @param y y轴距离
     */
    void setFocusPoint(float x, float y);

    /**
     * 美颜
     * @param level 美颜等级等级
     */
    void applyBeauty(int level);

    /**
     * 使用滤镜
     * @param filter 滤镜对象
     */
    void applyFilter(Filter filter);

    /**
     * 使用贴图
     * @param paster 贴图对象
     */
    void applyPaster(Paster paster);

    /**
     * 开始录制
     */
    void start();

    /**
     * 停止录制
     */
    void stop();

    /**
     * 合并
     */
    void combine();

    /**
     * 拍照
     * @param path 照片存放地址
     * @param rotation 照片旋转角度
     */
    void takePicture(String path, float rotation);

    /**
     * 删除上一个片段
     * @return 删除duration的数目
     */
    int deleteLastPart();

    /**
     * 删除所有片段
     */
    void deleteAllPart();

    /**
     * 获取已录制时长
     * @return 已录制时长ms
     */
    long getRecordDuration();

    /**
     * 销毁
     */
    void destroy();
}
