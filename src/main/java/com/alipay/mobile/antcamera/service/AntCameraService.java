/*
 * Wraps an AntCameraManager as the entry point callers use. prepareCamera stores the user
 * configure after filling in display orientation and screen size taken from the activity, and
 * startPreview binds a SurfaceHolder or SurfaceTexture, starts the preview and requests focus. The
 * service registers itself as the manager's preview and focus callback, so frames and focus
 * results pass through it before reaching the listeners set by setFrameListener and focusAt, and
 * it records timing marks in PerformStatistics along the way. The expected order is prepareCamera,
 * then startPreview, then stopAndReleaseCamera, which also flushes the timing report.
 */
package com.alipay.mobile.antcamera.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.alipay.mobile.antcamera.AntCameraInfoWrapper;
import com.alipay.mobile.antcamera.callbacks.ACCallbacks;
import com.alipay.mobile.antcamera.parameters.ACUserConfigure;
import com.alipay.mobile.antcamera.service.manager.AntCameraManager;
import com.alipay.mobile.antcamera.statistics.PerformStatistics;
import com.alipay.mobile.antcamera.utils.CameraUtils;
import com.alipay.mobile.antcamera.utils.LogCameraProxy;

/**
 * 相机服务，用于对接外界使用
 */
public class AntCameraService implements ACCallbacks.PreviewCallback, ACCallbacks.FocusCallback {
    private static final String TAG = "AntCameraService";

    /**
     * True once the configure and this service (as preview callback) have been handed to the
     * manager. prepareCamera and startPreviewWith skip that hand-off while it is set, and
     * stopAndReleaseCamera resets it.
     */
    private boolean previewStarted;

    // manager
    private AntCameraManager cameraManager;
    // 用户配置参数
    private ACUserConfigure userConfigure;
    // 预览帧监听
    private ACCallbacks.PreviewCallback previewCallback;
    // 对焦 回调
    private ACCallbacks.FocusCallback focusCallback;

    /**
     * Set by the first onPreviewFrame after each prepareCamera, so "First Frame Arrived" is marked
     * once per preparation. It is volatile so a write on one thread is visible to the others.
     */
    private volatile boolean firstFrameSeen; // 是否看见 第一帧

    public AntCameraService() {
        // The manager is created eagerly, so the other methods call it without a null check.
        cameraManager = new AntCameraManager();
    }

    /**
     * 打开闪光灯
     */
    private void openFlashLight() {
        LogCameraProxy.logInfo(TAG, "openFlashLight");
        cameraManager.openFlashLight();
    }

    /**
     * 关闭闪光灯
     */
    private void closeFlashLight() {
        LogCameraProxy.logInfo(TAG, "closeFlashLight");
        cameraManager.closeFlashLight();
    }

    /**
     * 检查相机是否准备好
     */
    public final boolean isReady() {
        return this.cameraManager.isReady();
    }

    /**
     * 停止相机，并且释放所有资源。
     */
    public final void stopAndReleaseCamera() {
        LogCameraProxy.logInfo(TAG, "stopAndReleaseCamera");
        cameraManager.stopAndReleaseCamera();
        // Clearing the flag makes the next prepareCamera or startPreview hand the configure and
        // callback to the manager again.
        previewStarted = false;

        // The report covers every mark since the last flush, including the prepareCamera and
        // first-frame marks, and the queues are emptied so the next session starts from an empty
        // report.
        String report = PerformStatistics.getInstance().flushReport();
        LogCameraProxy.logInfo(TAG, report);
    }

    /**
     * 释放相机
     */
    public final void release() {
        LogCameraProxy.logInfo(TAG, "release");

        if(cameraManager!=null) {
            cameraManager.release();
        }
    }

    /**
     * 闪光灯切换
     */
    public final void switchFlashLight() {
        LogCameraProxy.logInfo(TAG, "switchFlashLight");
        // Toggles from the manager's current flash state rather than from a flag kept here.
        if (cameraManager.isFlashLightOn()) {
            closeFlashLight();
        } else {
            openFlashLight();
        }
    }

    /**
     * 相机切换
     */
    public final void switchCamera() {
        LogCameraProxy.logInfo(TAG, "switchCamera");
        cameraManager.switchCamera(true);
    }

    public final ACUserConfigure getUserConfigure() {
        return cameraManager.getUserConfigure();
    }

    /**
     * 拉远 相机
     */
    public final void zoomOut() {
        LogCameraProxy.logInfo(TAG, "doZoomOut");
        cameraManager.zoomOut();
    }

    /**
     * 推进相机
     */
    public final void zoomIn() {
        LogCameraProxy.logInfo(TAG, "doZoomIn");
        cameraManager.zoomIn();
    }

    /**
     * 获取缩放级别
     */
    public final int getZoomLevel() {
        return cameraManager.getZoomLevel();
    }

    /**
     * 获取相机实例（这里是原生API）
     */
    public final Camera getCamera() {
        return cameraManager.getCamera();
    }

    /**
     * 获取相机索引
     */
    public final int getCameraIndex() {
        return cameraManager.getCameraIndex();
    }

    /**
     * 获取闪光灯模式
     */
    public final int getFlashMode() {
        return cameraManager.getFlashMode();
    }

    /**
     * 是否有闪光灯
     */
    public final boolean hasFlash() {
        return cameraManager.hasFlash();

    }

    @Override
    public void onFocused(final boolean success, final AntCameraInfoWrapper wrapper) {
        LogCameraProxy.logInfo(TAG, "onFocused, success=" + success + ", info=" + wrapper);
        if (this.focusCallback != null) {
            this.focusCallback.onFocused(success, wrapper);
        }
        if (success) {
            PerformStatistics.getInstance().markCamera("OnFocused!");
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final AntCameraInfoWrapper wrapper) {
        if (this.previewCallback != null) {
            this.previewCallback.onPreviewFrame(data, wrapper);
        }

        if (!this.firstFrameSeen) {
            this.firstFrameSeen = true;
            PerformStatistics.getInstance().markCamera("First Frame Arrived");
        }
    }

    /**
     * 设置预览可用
     * @param active
     */
    public final void setPreviewActive(boolean active) {
        this.cameraManager.setPreviewActive(active);
    }

    /**
     *  准备相机的配置参数
     * @param parentActivity 父窗口容器
     * @param configure 相机的配置参数
     * @param callback 回调函数
     */
    public final void prepareCamera(Activity parentActivity, final ACUserConfigure configure, ACCallbacks.PrepareCallback callback) {
        // These marks become the baseline for the flushed report, because buildReport measures
        // totals from the first entry in each queue.
        PerformStatistics.getInstance().markCamera("Fragment onCreate, prepareCamera");
        PerformStatistics.getInstance().markUi("Fragment onCreate");

        LogCameraProxy.logInfo(TAG, "prepareCamera, configure=" + configure);
        // The configure is kept by reference and then changed in place, so the caller's object
        // also receives the orientation and screen size.
        this.userConfigure = configure;
        // 根据设备的方向调整参数
        if (parentActivity != null) {
            this.userConfigure.setDisplayOrientation(CameraUtils.getDisplayOrientation(parentActivity));
            // 获取屏幕大小
            final Display display = ((WindowManager) parentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final Point point = new Point();
            // getSize writes the display's usable width and height in pixels into the Point.
            display.getSize(point);
            this.userConfigure.setScreenSize(point);
        }
        // The prepare callback is replaced on every call, even when the preview has already
        // started.
        cameraManager.setPrepareCallback(callback);
        // When previewStarted is already true, the manager keeps the configure it received
        // earlier, so a new configure passed here only updates this service's field.
        if (!this.previewStarted) {
            cameraManager.setUserConfigure(configure);
            cameraManager.setPreviewCallback((ACCallbacks.PreviewCallback) this);
            this.previewStarted = true;
        }
        // Reset so the first frame after this preparation is marked again.
        this.firstFrameSeen = false;
    }

    /**
     * 设置是否打开 闪光灯
     */
    public final void setTorch(boolean flash) {
        LogCameraProxy.logInfo(TAG, "setTorch, torch=" + flash);
        if (flash) {
            this.cameraManager.openFlashLight();
        } else {
            this.cameraManager.closeFlashLight();
        }
    }

    /**
     * 设置事件回调
     *
     * @param callback 事件回调
     */
    public final void setEventCallback(ACCallbacks.EventCallback callback) {
        this.cameraManager.setEventCallback(callback);
    }

    public final void startPreview(SurfaceHolder holder) {
        // Exactly one of holder or texture is non-null, and startPreviewWith uses that to pick the
        // binding call.
        AbsConfigDelegate target = new AbsConfigDelegate(holder, null);
        startPreviewWith(target);
    }

    public final void startPreview(SurfaceTexture texture) {
        AbsConfigDelegate target = new AbsConfigDelegate(null, texture);
        startPreviewWith(target);
    }

    private void startPreviewWith(AbsConfigDelegate target) {
        LogCameraProxy.logInfo(TAG, "startPreview, holder=" + target);
        // If no configure has been handed over since the last stop, the stored one is handed over
        // here. This lets startPreview run again after stopAndReleaseCamera without a new
        // prepareCamera.
        if (!this.previewStarted) {
            this.cameraManager.setUserConfigure(this.userConfigure);
            this.cameraManager.setPreviewCallback((ACCallbacks.PreviewCallback) this);
            this.previewStarted = true;
        }
        // The holder wins when both are set. When neither is set, the error is logged but
        // startPreview is still called.
        if (target.getSurfaceHolder() != null) {
            this.cameraManager.setPreviewDisplay(target.getSurfaceHolder());
        } else if (target.getSurfaceTexture() != null) {
            this.cameraManager.setPreviewTexture(target.getSurfaceTexture());
        } else {
            LogCameraProxy.logError(TAG, "startPreview, holder invalid!");
        }
        this.cameraManager.startPreview();
        // 上来，直接请求自动到的焦
        new Point(0, 0);
        // Focus is requested right after starting, with this service as callback, so the result
        // reaches focusCallback if focusAt set one earlier.
        this.cameraManager.doFocus((ACCallbacks.FocusCallback) this);
    }

    /**
     *
     * 设置帧回调
     *
     * @param listener 帧数据回调监听
     * @see ACCallbacks.PreviewCallback
     */
    public final void setFrameListener(ACCallbacks.PreviewCallback listener) {
        LogCameraProxy.logInfo(TAG, "setFrameListener, callback=" + listener);
        // The new listener takes effect from the next frame, and passing null stops forwarding.
        this.previewCallback = listener;
    }

    /**
     *
     * 在某点进行聚焦
     *
     * @param point    需要聚焦的坐标点
     * @param listener 聚焦回调
     */
    public final void focusAt(Point point, ACCallbacks.FocusCallback listener) {
        LogCameraProxy.logInfo(TAG, "doFocus, point=" + point + ", callback=" + listener);
        // The point appears only in the log line; doFocus is given just this service, which
        // forwards to the listener stored here. The listener stays set for later focus results
        // too, such as the one requested by the next startPreview.
        this.focusCallback = listener;
        this.cameraManager.doFocus((ACCallbacks.FocusCallback) this);
    }
}
