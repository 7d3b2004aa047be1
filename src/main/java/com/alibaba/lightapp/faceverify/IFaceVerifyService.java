package com.alibaba.lightapp.faceverify;

import android.app.Activity;

import com.alibaba.dingtalk.runtimebase.IFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback;

import java.util.Map;

/**
 * IFaceVerifyService: 人脸识别认证
 */
public interface IFaceVerifyService {

    /** 人脸识别认证开放接口
     * @param activity activity
     * @param bizCode bizCode
     * @param action action
     * @param callBack callback
     */
    void faceCertify(Activity activity, String bizCode, String action, IFaceVerifyCallback callBack);

    /**
     * Unlike faceCertify, this reports through FaceVerifySDKCallback, with a string code and a
     * result map.
     */
    void startFaceVerifyService(Activity activity, String bizCode, String action, FaceVerifySDKCallback faceVerifySDKCallback);

    /**  按场景进行人脸识别
     * @param activity activity
     * @param bizCode bizCode
     * @param action action
     * @param callBack callback
     */
    void faceCertifyByScene(Activity activity, String bizCode, String action, SceneFaceVerifyCallback callBack);

    interface FaceVerifySDKCallback {
        void onResponse(String code, Map<String, String> result);

        /**
         * Receives the action string rather than a result code.
         */
        void onCancel(String action);
    }

}
