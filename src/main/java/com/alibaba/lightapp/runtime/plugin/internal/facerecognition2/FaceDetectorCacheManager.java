/*
 * Keeps one shared slot holding the latest face-detection request and its result, so a pending
 * detection can be picked up again later. It sits at the end of the receiver's handler chain. A
 * detected broadcast reaches onHandle only when the parent handler did not claim it, and the
 * result is then stored beside the request saved earlier.
 */
package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;

/**
 * 缓存人脸检测的请求和检测结果
 */

public class FaceDetectorCacheManager extends FaceDetectorReceiver.FaceDetectorHandlerWrapper {

    public static final FaceDetectorCacheManager INSTANCE = new FaceDetectorCacheManager();

    private Cache mCache;

    private FaceDetectorCacheManager() {}

    public Cache query() {
        return mCache;
    }

    public void clear() {
        mCache = null;
    }

    public DetectObject queryDetectObject() {
        return mCache == null ? null : mCache.mDetectObject;
    }

    public DetectResult queryDetectResult() {
        return mCache == null ? null : mCache.mDetectResult;
    }

    /**
     * Both save overloads create the holder lazily and replace only their own half, so a request
     * and a result saved in either order end up in the same holder.
     */
    public void save(DetectObject detectObject) {
        if (mCache == null) {
            mCache = new Cache();
        }
        mCache.mDetectObject = detectObject;
    }

    public void save(DetectResult detectResult) {
        if (mCache == null) {
            mCache = new Cache();
        }
        mCache.mDetectResult = detectResult;
    }

    @Override
    protected boolean onHandle(Context context, Intent intent) {

        boolean handled = false;

        if ("action_face_box_face_detected".equals(intent.getAction())) {
            handled = true;

            DetectResult detectResult = (DetectResult) intent.getSerializableExtra("intent_key_face_box_face_detect_result");
            save(detectResult);
        }

        return handled;
    }

    public static class Cache {

        private DetectObject mDetectObject;
        private DetectResult mDetectResult;
    }
}
