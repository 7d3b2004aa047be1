package com.alibaba.dingtalk.facebox;

import android.content.Context;

import com.alibaba.dingtalk.facebox.detector.FaceFrameDetector;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.doraemon.navigator.IntentRewriter;

import unnamed.BaseService;
import unnamed.ServiceLocator;
import unnamed.VideoEncodeCallback;
import unnamed.Recognizer;

/**
 * Service contract for face recognition features. Implementations are looked up through
 * ServiceLocator.
 */
public abstract class FaceBoxInterface extends BaseService{

    /**
     * Returns whatever implementation ServiceLocator has registered for this class.
     */
    public static FaceBoxInterface getInstance() {
        return ServiceLocator.getInstance().getService(FaceBoxInterface.class);
    }

    public abstract void setRecognitionMode(String deviceUid, int detectMode, VideoEncodeCallback<Void> aCallback);

    public abstract void getRecognitionMode(String deviceUid, VideoEncodeCallback<Integer> aCallback);

    public abstract void openRecordPage(Context context, IntentRewriter intentRewriter);

    public abstract void openDetectPage(Context context, DetectObject detectObject);

    /**
     * Starts a face detection: opens the detect page for the object; the result comes back to the
     * caller as the page's broadcast.
     */
    public void startDetect(Context context, DetectObject detectObject) {
        openDetectPage(context, detectObject);
    }

    public abstract void removeUserFace2(RegisterUserModel model, VideoEncodeCallback<Void> aCallback);

    public abstract Recognizer createRecognizer(Recognizer.RecognitionListener listener);

    /**
     * A face finder for camera frames; results go to the callback.
     */
    public FaceFrameDetector createFaceDetector(FaceFrameDetector.Callback callback) {
        return new FaceFrameDetector(callback);
    }

    /**
     * Default is a no-op hook that subclasses may override.
     */
    public void onInit() {

    }
}
