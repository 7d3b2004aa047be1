/*
 * Runs a face-recognition session over camera preview frames and tracks the device orientation
 * snapped to quarter turns. The constructor wires a CameraHelper and an orientation listener that
 * stores each snapped angle in rotation and forwards it to rotationListener. startFaceRecognize
 * stops any running session, asks FaceBoxInterface for a new Recognizer and sets detecting, and
 * onPreviewFrame then hands frames to that recognizer until stopFaceRecognize releases it. The
 * recognizer, detecting and the frame counters are changed under the presenter's monitor, and
 * release ends the session before dropping the listeners.
 */
package com.alibaba.dingtalk.facebox.camera.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.CameraHelper;
import unnamed.DetectConfig;
import unnamed.Face;
import unnamed.FaceListener;
import unnamed.Recognizer;

public class FaceDetectPresenter {
    public static final String TAG = FaceDetectPresenter.class.getSimpleName();
    public CameraHelper cameraHelper;
    public PresenterObserver observer;
    public OrientationEventListener orientationListener;
    public RotationListener rotationListener;
    public boolean detecting = false;
    public int rotation = 0;
    public PresenterListener listener;
    public int previewHeight;
    public int previewWidth;
    public List<Face> faces;
    private Context appContext;
    private String corpId;
    private String userId;
    private String groupId;
    /**
     * Changed only inside synchronized methods here; stopFaceRecognize moves it back to idle only
     * from recognitioning, so any other state survives a stop.
     */
    private volatile States state = States.idle;
    private Recognizer recognizer;
    /**
     * frameCount, lastTime and startTime feed the release log: with startTime 1000 and a last
     * recognised frame at 4000 it reports ms=3000, while if no frame was recognised since the last
     * start, lastTime keeps its older value (0 on a new presenter) and the span can be negative.
     */
    private int frameCount = 0;
    private long lastTime = 0L;
    private long startTime = 0L;
    private Recognizer.RecognitionListener cameraStateListener = new Recognizer.RecognitionListener() {
    };
    FaceListener faceListener = new FaceListener() {
    };

    public FaceDetectPresenter(Context context, String corpId, String userId, String groupId) {
        AppLogger2.log("facebox", TAG, "[Face] FaceDetectPresenter init");
        this.appContext = context.getApplicationContext();
        this.cameraHelper = new CameraHelper(context, this.cameraStateListener);
        this.corpId = corpId;
        this.userId = userId;
        this.groupId = groupId;
        this.orientationListener = new OrientationEventListener(context) {

            @Override // android.view.OrientationEventListener
            public final void onOrientationChanged(int orientation) {
                int rotate = 0;
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // -1 is the listener's unknown orientation, reported when the device lies flat;
                // returning keeps the last rotation and skips the callback.
                if (orientation == -1) {
                    return;
                }
                // snap the sensor angle to the nearest quarter turn
                if (orientation != -1 && ((orientation >= 0 && orientation <= 57) || (orientation >= 306 && orientation <= 360))) {
                    rotate = 0;
                } else if (orientation >= 125 && orientation <= 236) {
                    rotate = 180;
                } else if (orientation >= 58 && orientation <= 124) {
                    rotate = 90;
                } else if (orientation >= 237 && orientation <= 305) {
                    rotate = 270;
                }
                // Angles map by fixed bands, so 100 gives 90, 200 gives 180, 280 gives 270 and 320
                // gives 0; the value is stored before rotationListener is told, so getRotation
                // already returns it inside the callback.
                FaceDetectPresenter.this.rotation = rotate;
                if (FaceDetectPresenter.this.rotationListener != null) {
                    FaceDetectPresenter.this.rotationListener.onRotationChanged(rotate);
                }
            }
        };
    }

    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    public void setObserver(PresenterObserver observer) {
        this.observer = observer;
    }

    public int getRotation() {
        return rotation;
    }

    public void startOrientationListener() {
        // Without a usable orientation sensor the listener is never enabled and rotation stays at
        // its last value, 0 for a new presenter.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Starts recognising the faces of the preview frames with the given checks; frames then go to
     * the face box recogniser until {@link #stopFaceRecognize}.
     */
    public synchronized void startFaceRecognize(List<DetectConfig> configs, PresenterListener listener) {
        // Stopping first releases any previous recognizer, so a second start never leaves two
        // recognizers alive.
        stopFaceRecognize();
        this.listener = listener;
        FaceBoxInterface faceBox = FaceBoxInterface.getInstance();
        // With no FaceBoxInterface instance the recognizer stays null; detecting is still set, but
        // onPreviewFrame then drops every frame.
        this.recognizer = faceBox == null ? null : faceBox.createRecognizer(cameraStateListener);
        this.frameCount = 0;
        this.startTime = System.currentTimeMillis();
        this.detecting = true;
        this.state = States.recognitioning;
        AppLogger2.log("facebox", TAG, "[Face] startFaceRecognize, checks=" + (configs == null ? 0 : configs.size()));
    }

    public synchronized void stopFaceRecognize() {
        this.detecting = false;
        if (this.recognizer != null) {
            this.recognizer.release();
            this.recognizer = null;
        }
        if (this.state == States.recognitioning) {
            this.state = States.idle;
        }
    }

    /** A preview frame (NV21) of the camera; recognised while a recognition runs. */
    public void onPreviewFrame(byte[] data, Camera camera, boolean recognize, int rotation) {
        Recognizer current;
        // The recognizer is captured under the lock so the size lookup below can run without
        // holding it.
        synchronized (this) {
            current = this.recognizer;
            if (!detecting || !recognize || current == null || data == null || camera == null) {
                return;
            }
        }
        try {
            // getParameters can throw a RuntimeException, for example once the camera has been
            // released, and the frame is then dropped.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        } catch (RuntimeException e) {
            return;
        }
        synchronized (this) {
            // If a stop or a new start ran while the size was read, the captured recognizer is
            // stale, so the frame is dropped rather than reaching a released or different
            // recognizer.
            if (this.recognizer != current) {
                return;
            }
            frameCount++;
            lastTime = System.currentTimeMillis();
            // recognize runs while the lock is held, so stopFaceRecognize cannot release this
            // recognizer during the call.
            current.recognize(data, previewWidth, previewHeight);
        }
    }

    public void release() {
        // The session is stopped first so the recognizer is released before the listeners are
        // cleared.
        stopFaceRecognize();
        stopOrientationListener();
        rotationListener = null;
        observer = null;
        listener = null;
        AppLogger2.log("facebox", TAG, "[Face] release, frames=" + frameCount + " ms=" + (lastTime - startTime));
    }

    public interface PresenterListener {
    }

    public interface PresenterObserver {
    }

    public interface RotationListener {
        void onRotationChanged(int rotation);
    }

    public enum States {
        idle,
        tracked,
        recognitioning,
        recognitioned,
        error
    }
}
