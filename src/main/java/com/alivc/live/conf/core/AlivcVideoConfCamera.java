package com.alivc.live.conf.core;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfRenderMode;
import com.alivc.live.conf.data.AlivcVideoConfCameraConfig;
import com.alivc.live.conf.listener.AlivcVideoConfCameraListener;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * 采集设备操作的回调及接口，目前是Camera. 如果将采集功能作为单独的一个模块并入到RTC中，需要结构抽象成 @{@link AlivcVideoConf}的一个叶子节点
 *
 */
public interface AlivcVideoConfCamera {

    /**
     * 打开 Camera
     *
     * @param cameraConfig Camera配置
     * @return 执行结果，true成功
     */
    boolean openCamera(@NonNull AlivcVideoConfCameraConfig cameraConfig);

    /**
     * 关闭Camera
     *
     * @return 执行结果，true成功
     */
    boolean closeCamera();

    /**
     * 本地Camera是否是打开状态
     *
     * @return true表示已经打开
     */
    boolean isCameraOpen();

    /**
     * 切换前后摄像头
     */
    void switchCamera();

    /**
     * 切换是否是前置摄像头
     * 使用取反的结果
     * @param isCameraFront true 切换为前置摄像头  false  切换为后置摄像头
     * @return true : 当前为前置摄像头
     * false : 当前为后置摄像头
     */
    boolean changeCamera(boolean isCameraFront);

    /**
     * 返回本地摄像头是前置还是后置
     * @return true 前置摄像头 false 后置摄像头
     */
    boolean isCameraFont();

    /**
     * 开启视频预览
     *
     * @param surfaceView 预览视频显示的窗口
     */
    void openPreview(@NonNull SophonSurfaceView surfaceView);


    /**
     * 开启视频预览
     *
     * @param surfaceView 预览视频显示的窗口
     * @param fillMode    视频填充模式
     */
    void openPreview(@NonNull SophonSurfaceView surfaceView, @NonNull AlivcVideoConfRenderMode fillMode);

    /**
     * 关闭本地采集预览功能
     */
    void closePreview();

    /**
     * 修改窗口模式,MediaProfile为16比9时，请进行修改， 其他比例视频预览用默认情况展示
     *
     * @param surfaceView 预览视频显示的窗口
     * @param fillMode    视频填充模式
     */
    void updateDisplayWindow(@NonNull SophonSurfaceView surfaceView, @NonNull AlivcVideoConfRenderMode fillMode);

    /**
     * 设置视频Camera事件
     *
     * @param listener 监听接口
     */
    void setVideoConfCameraListener(AlivcVideoConfCameraListener listener);

}
