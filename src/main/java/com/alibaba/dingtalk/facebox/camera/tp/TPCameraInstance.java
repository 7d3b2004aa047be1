/*
 * Shows the camera preview in a GLSurfaceView drawn by a CameraRenderer and drives the shared
 * CameraController through numbered messages posted to the camera thread's handler and handled in
 * handleMessage. start posts 4097, which opens the camera for the controller's facing and derives
 * the rotation and display orientation. When the renderer already has a SurfaceTexture it chains
 * 4098, which attaches the texture, configures the renderer on the GL thread and reports the
 * preview size on the main thread, and then 4099, which starts the preview and signals readiness.
 * switchCamera stores a facing and posts 4101, which releases the camera and posts 4097 again,
 * while onMeasure keeps the preview's aspect ratio scaled by fitRatio.
 */
package com.alibaba.dingtalk.facebox.camera.tp;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar7;

import unnamed.AppLogger2;
import unnamed.CameraCallback;
import unnamed.CameraHandler;
import unnamed.CameraRenderer;
import unnamed.StringUtils2;
import unnamed.ThreadUtils;

public class TPCameraInstance extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, Handler.Callback {
    public Handler handler;
    public CameraCallback cameraCallback;
    public CameraHandler cameraThread;
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    float fitRatio = 1.0f;
    private CameraRenderer renderer;

    public TPCameraInstance(Context context) {
        this(context, null);
    }

    public TPCameraInstance(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The OpenGL ES 2 context version has to be set before setRenderer is called.
        setEGLContextClientVersion(2);
        // The camera thread is given this view, and its handler is where every camera message in
        // this class is posted.
        this.cameraThread = new CameraHandler("CameraHandlerThread", this);
        this.handler = this.cameraThread.handler;
        // getContext is cast to Activity here and again when the camera is opened, so this view
        // has to be created with an Activity context.
        this.renderer = new CameraRenderer((Activity) getContext(), this.handler);
        setRenderer(this.renderer);
        // 0 is RENDERMODE_WHEN_DIRTY: a frame is drawn only on requestRender, which
        // onFrameAvailable calls for each new camera frame.
        setRenderMode(0);
    }

    public void setFilter(int type) {
        if (this.renderer != null) {
            this.renderer.filterType = type;
        }
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    /** Opens the camera (facing kept by the controller) and starts its preview. */
    public void start() {
        this.handler.sendEmptyMessage(4097);
    }

    /** Reopens with the front (true) or back camera. */
    public void switchCamera(boolean front) {
        // 1 selects the front camera and 0 the back one, the same values as Camera.CameraInfo
        // facing; the new facing is read when 4101 reopens the camera.
        CameraController.getInstance().cameraFacing = front ? 1 : 0;
        this.handler.sendEmptyMessage(4101);
    }

    /** Ends the camera thread. */
    public void release() {
        // quitSafely lets messages that are already due run first; the camera itself is not
        // released here.
        this.cameraThread.quitSafely();
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public int getCameraRotation() {
        return CameraController.getInstance().cameraRotation;
    }

    public int getDisplayOrientation() {
        return CameraController.getInstance().displayOrientation;
    }

    public static boolean isSingleCamera() {
        CameraController cameraController = CameraController.getInstance();
        return !cameraController.hasFrontCamera || !cameraController.hasBackCamera;
    }

    public View getPreviewView() {
        return this;
    }

    public String getFlashMode() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        CameraController cameraController = CameraController.getInstance();
        return cameraController.isFrontCamera() ? cameraController.flashOn : cameraController.flashOff;
    }

    public static boolean setFlashMode(String flashMode) {
        boolean result;
        // With no open camera the flash is left untouched and false is returned.
        if (CameraController.getInstance().camera != null) {
            result = CameraController.getInstance().setFlashMode(flashMode);
            return result;
        }
        result = false;
        return result;
    }

    public static void releaseCamera() {
        CameraController.getInstance().releaseCamera();
    }

    @Override // android.opengl.GLSurfaceView
    public void onPause() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Pending messages are dropped first so that a queued open or reopen cannot bring the
        // camera back after it is released below.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        CameraController.getInstance().releaseCamera();
        // The renderer is released through queueEvent because its GL resources belong to the GL
        // thread.
        queueEvent(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                TPCameraInstance.this.renderer.release();
            }
        });
        super.onPause();
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        switch (message.what) {
            case 4097: // open the camera
                CameraController cameraController = CameraController.getInstance();
                Context context = getContext();
                // Opening happens under the controller's lock and only while no camera is open, so
                // a repeated start keeps the open camera and goes straight on to the preview
                // steps.
                synchronized (cameraController.lock) {
                    if (cameraController.camera == null) {
                        try {
                            int cameraCount = Camera.getNumberOfCameras();
                            if (cameraCount <= 0) {
                                AppLogger2.log("facebox", "CameraController", "[Camera] setupCamera no camera");
                                CameraController.notifyError(context, 0);
                            } else {
                                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                                int cameraId = -1;
                                // With a single camera its own facing replaces the requested one;
                                // a facing other than back marks a front camera, and a facing
                                // other than front marks a back camera.
                                if (cameraCount == 1) {
                                    Camera.getCameraInfo(0, cameraInfo);
                                    cameraController.cameraFacing = cameraInfo.facing;
                                    if (cameraController.cameraFacing != 0) {
                                        cameraController.hasFrontCamera = true;
                                    }
                                    if (cameraController.cameraFacing != 1) {
                                        cameraController.hasBackCamera = true;
                                    }
                                    cameraId = 0;
                                } else {
                                    // With several cameras the first one whose facing matches
                                    // cameraFacing is used; if none matches, cameraId stays -1 and
                                    // an error is reported.
                                    int index = 0;
                                    while (true) {
                                        if (index >= cameraCount) {
                                            break;
                                        }
                                        Camera.getCameraInfo(index, cameraInfo);
                                        if (cameraInfo.facing == cameraController.cameraFacing) {
                                            cameraId = index;
                                            break;
                                        }
                                        index++;
                                    }
                                }
                                if (cameraId == -1) {
                                    AppLogger2.log("facebox", "CameraController", "[Camera] setupCamera fail, no camera");
                                    CameraController.notifyError(context, 0);
                                } else {
                                    AppLogger2.log("facebox", "CameraController", StringUtils2.join("[Camera] openCamera, count=", String.valueOf(cameraCount), " facing=", String.valueOf(cameraController.cameraFacing), " id=", String.valueOf(cameraId)));
                                    cameraController.camera = Camera.open(cameraId);
                                    int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
                                    int degrees = 0;
                                    // Display rotations 0 to 3 stand for the screen turned by 0,
                                    // 90, 180 and 270 degrees.
                                    switch (rotation) {
                                        case 1:
                                            degrees = 90;
                                            break;
                                        case 2:
                                            degrees = 180;
                                            break;
                                        case 3:
                                            degrees = 270;
                                            break;
                                    }
                                    if (cameraInfo.facing == 1) {
                                        // front camera: compensate for the mirror
                                        int orientation = (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
                                        cameraController.cameraRotation = 360 - orientation;
                                        degrees = orientation;
                                    } else {
                                        // Back camera example: a sensor at 90 with the screen at 0
                                        // gives (90 - 0 + 360) % 360 = 90 for both values, and
                                        // with the screen at 90 both become 0; the added 360 keeps
                                        // the difference non-negative before the modulo.
                                        cameraController.cameraRotation = (cameraInfo.orientation - degrees) + 360;
                                        cameraController.cameraRotation %= 360;
                                        degrees = cameraController.cameraRotation;
                                    }
                                    cameraController.displayOrientation = degrees;
                                    cameraController.camera.setDisplayOrientation(cameraController.displayOrientation);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger2.log("facebox", "CameraController", "[Camera] setupCamera err. " + CommonUtils.getStackMsg(e));
                            if (cameraController.cameraFacing == 0) {
                                cameraController.hasFrontCamera = true;
                            } else if (cameraController.cameraFacing == 1) {
                                cameraController.hasBackCamera = true;
                            }
                            // Any exception while opening resets the controller's camera state and
                            // reports code 1, unlike the code 0 used when no camera is available.
                            cameraController.resetCameraState();
                            CameraController.notifyError(context, 1);
                        }
                    }
                }
                // Without a SurfaceTexture yet the chain stops after opening, and this message
                // starts no preview.
                if (this.renderer.surfaceTexture != null && this.handler != null) {
                    this.handler.sendEmptyMessage(4098);
                    break;
                }
                break;
            case 4098: // attach the preview texture
                if (this.renderer.surfaceTexture != null) {
                    // Each frame written to the texture now triggers onFrameAvailable and so a
                    // render.
                    this.renderer.surfaceTexture.setOnFrameAvailableListener(this);
                    CameraController.getInstance().openPreview(getContext(), this.renderer.surfaceTexture);
                    // Renderer size, mirroring and rotation are written on the GL thread through
                    // queueEvent, where the renderer draws; mirroring is on for the front camera.
                    queueEvent(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            Camera.Size previewSize = CameraController.getInstance().getPreviewSize();
                            if (previewSize != null && TPCameraInstance.this.renderer != null) {
                                CameraRenderer cameraRenderer = TPCameraInstance.this.renderer;
                                cameraRenderer.frame.iWidth = previewSize.width;
                                cameraRenderer.frame.iHeight = previewSize.height;
                                cameraRenderer.mirror = CameraController.getInstance().isFrontCamera();
                                cameraRenderer.rotation = CameraController.getInstance().cameraRotation;
                            }
                        }
                    });
                    // The preview size goes to the callback on the main thread, with height passed
                    // before width; an exception there is only logged.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            try {
                                Camera.Size previewSize = CameraController.getInstance().getPreviewSize();
                                if (previewSize != null && TPCameraInstance.this.cameraCallback != null) {
                                    Camera camera = CameraController.getInstance().camera;
                                    int height = previewSize.height;
                                    int width = previewSize.width;
                                    TPCameraInstance.this.cameraCallback.onPreviewConfigured(camera, height, width);
                                }
                            } catch (Exception e) {
                                AppLogger2.log("facebox", "TPCameraInstance", "[Camera] CONFIGURE_CAMERA err " + CommonUtils.getStackMsg(e));
                            }
                        }
                    });
                    if (this.handler != null) {
                        // 4099 is sent right away, without waiting for the two posted runnables,
                        // so the preview can start before the renderer or the callback has been
                        // updated.
                        this.handler.sendEmptyMessage(4099);
                        break;
                    }
                }
                break;
            case 4099: // start the preview
                CameraController.getInstance().startPreview();
                if (this.cameraCallback != null) {
                    CameraCallback callback = this.cameraCallback;
                    CameraController.getInstance();
                    // onCameraReady is called from handleMessage's own thread right after
                    // startPreview, not posted to the main thread.
                    callback.onCameraReady();
                    break;
                }
                break;
            case 4101: // release and reopen the camera
                // The camera is released and 4097 reopens it with the facing that switchCamera
                // stored.
                CameraController.getInstance().releaseCamera();
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(4097);
                    break;
                }
                break;
        }
        // Returning false lets the handler's own handleMessage run as well after this callback.
        return false;
    }

    public final void setPreviewSize(int width, int height) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Zero is accepted and turns aspect fitting off, since onMeasure adjusts only when both
        // sizes are non-zero.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.previewWidth = width;
        this.previewHeight = height;
        requestLayout();
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // keep the preview aspect ratio, scaled by the fit ratio
        if (this.previewWidth != 0 && this.previewHeight != 0) {
            // When the width already matches the preview ratio, the measurement from super is kept
            // and fitRatio is not applied.
            if (width == this.previewWidth * height / this.previewHeight) {
                return;
            }
            // Example with a 640x480 preview in a 1080x1920 spec: 640*1920/480 = 2560 exceeds
            // 1080, so the view measures 2560x1920 times fitRatio and overflows the width; in a
            // 1080x600 spec 800 is narrower, so the else branch gives 1080 by 480*1080/640 = 810,
            // with integer division truncating before fitRatio is applied.
            if (width < (this.previewWidth * height) / this.previewHeight) {
                setMeasuredDimension((int) (((this.previewWidth * height) / this.previewHeight) * this.fitRatio), (int) (height * this.fitRatio));
            } else {
                setMeasuredDimension((int) (width * this.fitRatio), (int) (((this.previewHeight * width) / this.previewWidth) * this.fitRatio));
            }
        }
    }

    public void setFitRatio(float fitRatio) {
        // fitRatio scales both measured dimensions whenever the aspect is adjusted; 1.0 leaves
        // them at the fitted size.
        this.fitRatio = fitRatio;
        requestLayout();
    }

    public void setFaceBeautyEnable(boolean enable) {
        this.renderer.setBeautyEnabled(enable);
    }

    public CameraRenderer getCameraRenderer() {
        return this.renderer;
    }
}
