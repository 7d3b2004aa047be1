/*
 * A GLSurfaceView that renders the camera preview through a CameraRenderer, with the camera held
 * in a CameraHolder. onResume, startPreview and switchCamera set flags and post message 4099 to a
 * CameraHandler thread, and that thread runs openCamera. A 4098 message also registers this view
 * for new-frame events, and each event triggers one render. Each preview byte frame goes to the
 * CameraCallback with its size, rotation, mirror flag and format, and then its buffer is queued
 * again. onPause and stopPreview release the camera on the calling thread, and openCamera and
 * closeCamera are synchronized on this view.
 */
package com.alibaba.dingtalk.facebox.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pnf.dex2jar7;

import unnamed.CameraController;
import unnamed.CameraHandler;
import unnamed.CameraHolder;
import unnamed.CameraRenderer;

public class CameraGLView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, Handler.Callback, CameraController {
    private CameraRenderer renderer;
    private CameraHandler handler;
    private final CameraHolder cameraHolder = new CameraHolder();
    private CameraController.CameraCallback callback;
    /**
     * volatile because the UI thread writes these flags and the handler thread reads them in
     * openCamera.
     */
    private volatile boolean resumed = false;
    private volatile boolean previewing = false;
    private boolean faceDetection = false;
    /**
     * Set by each successful open; compared with cameraId so that a repeated open request for the
     * camera already open does nothing.
     */
    private int openedCameraId = -1;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int spareIntA = 0, spareIntB = 0;
    private float fitRatio = 1.0f;

    public CameraGLView(Context context) {
        super(context);
        init();
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        setEGLContextClientVersion(2);    // GLES2
        handler = new CameraHandler("CameraHandlerThread", this);
        // The view's context must be an Activity, or this cast throws.
        renderer = new CameraRenderer((Activity) getContext(), handler.handler);
        setRenderer(renderer);

        // Frames are drawn only when requestRender is called, which onFrameAvailable does for each
        // new camera frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderer.setFaceBeautyEnable(true);
    }

    public CameraRenderer getRender() {
        return renderer;
    }

    @Override
    public final void setPreviewSize(int width, int height) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        cameraHolder.camera.setPreviewSize(width, height);
    }

    public void setFaceBeautyEnable(boolean enabled) {
        renderer.setFaceBeautyEnable(enabled);
    }

    public void setFaceDetectionEnable(boolean enabled) {
        this.faceDetection = enabled;
    }

    @Override
    public boolean handleMessage(Message msg) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        switch (msg.what) {
            // Registers this view for frame events on the renderer's SurfaceTexture, if one
            // exists, and then tries to open the camera.
            case 4098: {
                SurfaceTexture surfaceTexture = renderer.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.setOnFrameAvailableListener(this);
                }
                openCamera();
                break;
            }
            case 4099:
                openCamera();
                break;
            default:
                break;
        }
        // Returning true marks every message, including unknown ones, as handled.
        return true;
    }

    private synchronized void openCamera() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        final CameraRenderer renderer = this.renderer;
        final SurfaceTexture st = renderer.surfaceTexture;
        // 只有在前台，并且有surface，并且camera没有被打开的时候执行打开摄像头的动作
        if (resumed && previewing && st != null && cameraId != -1) {
            // If the camera already open is the one asked for, nothing is done; if it is the other
            // one, it is released first so that switchCamera can reopen it.
            if (cameraHolder.camera.isOpened()) {
                if (openedCameraId == cameraId) {
                    return;
                } else {
                    cameraHolder.camera.releaseCamera();
                }
            }

            boolean backCamera = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
            // A result of 0 is treated as success; any other value reports onCameraOpenFailed.
            int ret = cameraHolder.camera.openCamera((Activity) getContext(), backCamera);
            if (ret == 0) {
                openedCameraId = cameraId;
                int previewWidth = cameraHolder.camera.previewWidth;
                int previewHeight = cameraHolder.camera.previewHeight;
                int bitsPerPixel = ImageFormat.getBitsPerPixel(cameraHolder.camera.getPreviewFormat());
                // One frame's bytes: width * height * bits per pixel / 8, e.g. 640x480 NV21 at 12
                // bits gives 460800. Only this one buffer is queued, so frames stop unless
                // onPreviewFrame gives it back.
                final byte[] previewByteBuffer = new byte[previewWidth * previewHeight * bitsPerPixel / 8];
                cameraHolder.camera.addCallbackBuffer(previewByteBuffer);
                cameraHolder.camera.setPreviewCallback(this);
                cameraHolder.camera.setPreviewTexture(st);
                cameraHolder.camera.autoFocus((Camera.AutoFocusCallback) null);
                boolean mirror = cameraHolder.camera.isMirror();
                int rotation = cameraHolder.camera.rotation;
                // Gives the renderer the preview size, mirror flag and rotation it needs to draw
                // the texture.
                renderer.previewSize.iWidth = previewWidth;
                renderer.previewSize.iHeight = previewHeight;
                renderer.mirror = mirror;
                renderer.rotation = rotation;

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

                // The callback is told of the open only after the buffer, preview callback,
                // texture and focus are set up.
                if (callback != null) {
                    callback.onCameraOpened(previewWidth, previewHeight);
                }
            } else if (callback != null) {
                callback.onCameraOpenFailed();
            }
        }
    }

    @Override
    public final void startPreview() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        // The flag is set before the post, so the handler thread sees it when openCamera checks
        // its conditions.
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
        // true picks the back camera and false the front one; the posted message reopens the
        // camera with the new id.
        cameraId = switchToCamera0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        handler.handler.sendEmptyMessage(4099);
    }

    @Override
    public void onResume() {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        super.onResume();
        resumed = true;
        handler.handler.sendEmptyMessage(4099);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The renderer's release runs on the GL thread through queueEvent, while the camera is
        // closed right away on this thread.
        queueEvent(new Runnable() {
            @Override
            public final void run() {
                renderer.release();
            }
        });
        closeCamera();
    }

    private synchronized void closeCamera() {
        // onCameraClosed is called even when no camera was open.
        cameraHolder.camera.releaseCamera();
        if (callback != null) {
            callback.onCameraClosed();
        }
    }

    @Override
    public final void release() {
        // Stops the handler thread; messages posted after this are not handled.
        if (!handler.isInterrupted()) {
            handler.quit();
        }
    }

    public int getCameraDispalayOrientation() {
        return cameraHolder.camera.displayOrientation;
    }

    @Override
    public void setCameraCallback(CameraController.CameraCallback callback) {
        this.callback = callback;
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
    public boolean onTouchEvent(MotionEvent event) {
        dex2jar7.setState(dex2jar7.isEnabled() ? 1 : 0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Focus is requested only on ACTION_DOWN, from the touch point and the view size.
            cameraHolder.focusOnTouch(getWidth(), getHeight(), event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This may be called on any thread, and requestRender may be called from any thread.
        requestRender();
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
