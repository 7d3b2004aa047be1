/*
 * Wires up the face feature: registers its JS bridges and a timing measure set at startup, and
 * forwards recognition-mode and face-removal calls to DidoFaceConfigIService obtained from
 * IdlServiceFactory, wrapping each caller's callback in an adapter callback. The record and detect
 * pages are opened through the Doraemon navigator, and the detect page is handed its DetectObject
 * as an intent extra. Each createRecognizer call builds a new RecognizerImpl for the given
 * listener.
 */
package com.alibaba.dingtalk.facebox;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.facebox.idl.DidoFaceConfigIService;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import unnamed.BridgeRegistry;
import unnamed.NavOptions;
import unnamed.VideoEncodeCallback;
import unnamed.MonitorManager;
import unnamed.FaceRpcBridge;
import unnamed.FaceBoxBridge;
import unnamed.RecognizerImpl;
import unnamed.Recognizer;
import unnamed.RemoveFaceCallback;
import unnamed.GetModelCallback;
import unnamed.SetModelCallback;
import unnamed.IdlServiceFactory;

public class FaceBoxImpl extends FaceBoxInterface {

    @Override
    public final void onInit() {
        // Registered under the name "facebox", separate from the RPC bridge added at application
        // creation.
        BridgeRegistry.addBridge("facebox", new FaceBoxBridge());
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
        BridgeRegistry.addBridge("faceboxrpc", new FaceRpcBridge());
    }

    @Override
    public void init(Application context) {
        // InterfaceFactory calls only init, once: the bridges of both stages are registered here.
        onInit();
        onApplicationCreate();
        // Registers three timing measures under module "DD", point "FACE". Any exception is
        // swallowed, so a monitoring failure still leaves both bridges registered.
        try{
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("RECOG_BF_TIME");
            measureSet.addMeasure("RECOGING_TIME");
            measureSet.addMeasure("RECOG_AF_TIME");
            MonitorManager.getInstance().register("DD", "FACE", measureSet);
        }catch (Exception e){
        }
    }

    @Override
    public final void setRecognitionMode(String deviceUid, int detectMode, VideoEncodeCallback<Void> aCallback) {
        // The service result reaches aCallback through the SetModelCallback wrapper rather than
        // directly.
        IdlServiceFactory.get(DidoFaceConfigIService.class).
                setRecognitionModel(deviceUid, detectMode, new SetModelCallback(aCallback));
    }

    @Override
    public final void getRecognitionMode(String deviceUid, VideoEncodeCallback<Integer> aCallback) {
        IdlServiceFactory.get(DidoFaceConfigIService.class).
                getRecognitionModel(deviceUid, new GetModelCallback(aCallback));
    }

    @Override
    public final void openRecordPage(Context context, IntentRewriter intentRewriter) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                "https://qr.dingtalk.com/face/face_record.html", null, NavOptions.getDefault(), intentRewriter);
    }

    @Override
    public final void openDetectPage(Context context, final DetectObject detectObject) {
        // A null detectObject opens nothing and gives no callback.
        if (detectObject != null) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(
                    "https://qr.dingtalk.com/face/face_detect.html", null, NavOptions.getDefault(),
                    new IntentRewriter(){
                        @Override
                        public final Intent onIntentRewrite(
                                Intent intent) {
                            // Attaches the object under key "detectObject" to the intent the
                            // navigator builds before launching the page.
                            intent.putExtra("detectObject", detectObject);
                            return intent;
                        }
                    });
        }
    }

    @Override
    public final void removeUserFace2(RegisterUserModel model, VideoEncodeCallback<Void> aCallback) {
        IdlServiceFactory.get(DidoFaceConfigIService.class).
                removeUserFace(model, new RemoveFaceCallback(aCallback));
    }

    @Override
    public final Recognizer createRecognizer(Recognizer.RecognitionListener listener) {
        // No caching: each call returns a separate recognizer bound to its own listener.
        return new RecognizerImpl(listener);
    }
}
