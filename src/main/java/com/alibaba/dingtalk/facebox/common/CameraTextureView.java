/*
 * Like the GL view, but a TextureView: the camera draws its preview straight into the view's own
 * SurfaceTexture instead of through a renderer. When the surface becomes available it is stored
 * and message 4098 is posted. onResume, startPreview and switchCamera post 4099. Both messages run
 * openCamera on the CameraHandler thread, and it opens a camera only when resumed, previewing and
 * a surface all exist. Preview frames go to the CameraCallback and their buffer is queued again.
 * Destroying the surface, onPause and stopPreview close the camera on the calling thread.
 */
package com.alibaba.dingtalk.facebox.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.pnf.dex2jar7;

import unnamed.CameraController;
import unnamed.CameraHandler;
import unnamed.CameraHolder;

public class CameraTextureView extends TextureView implements Camera.PreviewCallback, Handler.Callback, TextureView.SurfaceTextureListener, CameraController {
    private CameraHandler handler;
    private final CameraHolder cameraHolder = new CameraHolder();
    private CameraController.CameraCallback callback;
    /**
     * Set when the surface becomes available and cleared when it is destroyed; openCamera does
     * nothing while it is null.
     */
    private SurfaceTexture surfaceTexture;
    private boolean resumed = false;
    private boolean previewing = false;
    private boolean faceDetection;
    private int openedCameraId = -1;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int spareIntA = 0, spareIntB = 0;
    private float fitRatio = 1.0f;

    public CameraTextureView(Context context) {
        super(context);
        init();
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        handler = new CameraHandler("CameraHandlerThread", this);
        // The surface callbacks below drive both when the camera opens and when it closes.
        setSurfaceTextureListener(this);
    }

    @Override
    public final void setPreviewSize(int width, int height) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        cameraHolder.camera.setPreviewSize(width, height);
    }

    public void setFaceBeautyEnable(boolean enabled) {
    }

    public void setFaceDetectionEnable(boolean enabled) {
        this.faceDetection = enabled;
    }

    @Override
    public final void startPreview() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        this.previewing = true;
        handler.handler.sendEmptyMessage(4099);
    }

    @Override
    public final void stopPreview() {
        this.previewing = false;
        closeCamera();
    }


    @Override
    public final void switchCamera(boolean switchToCamera0) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        // true picks the back camera and false the front one; openCamera releases the other camera
        // if it is open.
        cameraId = switchToCamera0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        handler.handler.sendEmptyMessage(4099);
    }

    public int getCameraDispalayOrientation() {
        return cameraHolder.camera.displayOrientation;
    }

    @Override
    public void setCameraCallback(CameraController.CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        resumed = true;
        handler.handler.sendEmptyMessage(4099);
    }

    @Override
    public void onPause() {
        resumed = false;
        // The camera is released at once on this thread, and onCameraClosed fires even if no
        // camera was open.
        closeCamera();
    }

    private synchronized void closeCamera() {
        cameraHolder.camera.releaseCamera();
        if (callback != null) {
            callback.onCameraClosed();
        }
    }

    @Override
    public final void release() {
        if (!handler.isInterrupted()) {
            // Stops the handler thread, so later open requests are not handled.
            handler.quit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cameraHolder.focusOnTouch(getWidth(), getHeight(), event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        if (callback != null) {
            int previewWidth = cameraHolder.camera.previewWidth;
            int previewHeight = cameraHolder.camera.previewHeight;
            int orientation = cameraHolder.camera.rotation;
            boolean mirror = cameraHolder.camera.isMirror();
            int format = cameraHolder.camera.getPreviewFormat();

            callback.onPreviewFrame(data, previewWidth, previewHeight, orientation, mirror, format);
        }
        // 必须在使用完毕后重新放入队列
        cameraHolder.camera.addCallbackBuffer(data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both message kinds just try to open the camera; the message's object is not read,
            // only the stored surfaceTexture field.
            case 4098:
                openCamera();
                break;
            case 4099:
                openCamera();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Synchronized on this view, so an open on the handler thread and a close from the UI thread
     * do not interleave.
     */
    private synchronized void openCamera() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        final SurfaceTexture st = surfaceTexture;
        // 只有在前台，并且有surface，并且camera没有被打开的时候执行打开摄像头的动作
        if (resumed && previewing && st != null) {
            if (cameraHolder.camera.isOpened()) {
                // If the camera already open is the one asked for, nothing is done; if it is the
                // other one, it is released first and then the new one is opened.
                if (openedCameraId == cameraId) {
                    return;
                } else {
                    cameraHolder.camera.releaseCamera();
                }
            }

            boolean backCamera = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
            int ret = cameraHolder.camera.openCamera((Activity) getContext(), backCamera);
            // A result of 0 is treated as success; any other value reports onCameraOpenFailed to
            // the callback, if one is set.
            if (ret == 0) {
                openedCameraId = cameraId;
                int previewWidth = cameraHolder.camera.previewWidth;
                int previewHeight = cameraHolder.camera.previewHeight;
                int bitsPerPixel = ImageFormat.getBitsPerPixel(cameraHolder.camera.getPreviewFormat());
                // One frame's bytes, e.g. 1280x720 NV21 at 12 bits per pixel gives 1280*720*12/8 =
                // 1382400.
                final byte[] previewByteBuffer = new byte[previewWidth * previewHeight * bitsPerPixel / 8];
                cameraHolder.camera.addCallbackBuffer(previewByteBuffer);
                cameraHolder.camera.setPreviewCallback(this);
                // The preview is drawn straight into this view's SurfaceTexture, which the view
                // shows without any renderer.
                cameraHolder.camera.setPreviewTexture(st);
                cameraHolder.camera.autoFocus((Camera.AutoFocusCallback) null);

                if (faceDetection) {
                    cameraHolder.camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                        @Override
                        public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
                            if (callback != null) {
                                CameraController.CameraCallback faceCallback = callback;
                            }
                        }
                    });
                }

                if (callback != null) {
                    callback.onCameraOpened(previewWidth, previewHeight);
                }
            } else if (callback != null) {
                callback.onCameraOpenFailed();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        // The surface is stored before the post, so openCamera on the handler thread finds it.
        surfaceTexture = surface;
        handler.handler.obtainMessage(4098, surfaceTexture).sendToTarget();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the field first means a later open request fails its surface check instead of
        // using the destroyed surface.
        surfaceTexture = null;
        closeCamera();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setFitRatio(float fitRatio) {
        this.fitRatio = fitRatio;
        requestLayout();
    }
}
