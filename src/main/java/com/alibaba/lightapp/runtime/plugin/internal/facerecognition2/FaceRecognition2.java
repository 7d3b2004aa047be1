/*
 * Runs a face-detection request for a light app: it opens the detection page, waits for the
 * detected broadcast, compresses the returned photo, uploads it and answers the caller with the
 * resulting URL. The request is parked in FaceDetectorCacheManager before the page opens, and
 * handle pairs the incoming result with it and then clears the slot. If the plugin is created
 * again while both a request and a result are cached, onCreate resumes the upload and a successful
 * result goes out as a local broadcast. Upload completion, timeout and retry all count down a
 * shared counter, and reaching zero sends the final answer.
 */
package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.CaptureImageCompressor;
import unnamed.ConfigManager;
import unnamed.DisplayUtils;
import unnamed.ImageCompressor;
import unnamed.ImageCompressorProvider;
import unnamed.LoadingDialogHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MediaUploader;
import unnamed.StringUtils2;
import unnamed.UploadCallback;

/**
 * 人脸识别2，底层使用人脸盒子
 */
public class FaceRecognition2 extends Plugin implements FaceDetectorReceiver.IFaceDetectorHandler, IFaceRecognition {

    private static final String MODULE = "facebox2";

    /**
     * 压缩路径为空
     */
    private static final int UPLOAD_IMAGE_PATH_NULL_CODE = 110003;
    private static final String UPLOAD_IMAGE_PATH_NULL_MSG = "path is null";

    /**
     * 上传超时
     */
    private static final int UPLOAD_IMAGE_TIME_OUT_CODE = 110008;
    private static final String UPLOAD_IMAGE_TIME_OUT_MSG = "time out";

    /**
     * A failed or timed-out first upload is recompressed and sent again only while both flags are
     * true; with capture compression off, compressUrl uses the generic compressor instead.
     */
    private boolean mIsCaptureCompress = true;
    private boolean mRetry = true;
    /**
     * True while an upload resumed by onCreate is pending; it makes uploadImageListSuccess
     * broadcast the result instead of calling back, and is reset there.
     */
    private boolean resuming = false;

    @Override
    public ActionResponse init(ActionRequest req) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse detectFace(ActionRequest req) {

        /**
         * 创建请求识别对象
         */
        DetectObject detectObject = new DetectObject(req.args);
        // The callbackId travels on the request so the later answer and the result's callbackId
        // check in uploadDataReceived can refer to it.
        detectObject.callbackId = req.callbackId;
        // Resize and quality are percentages; anything outside 1..100 becomes 100, so 0 or 150
        // both mean full size and quality, and compressUrl later turns 60 into 0.6f.
        if (detectObject.resize > 100 || detectObject.resize <= 0) {
            detectObject.resize = 100;
        }

        if (detectObject.quality > 100 || detectObject.quality <=0) {
            detectObject.quality = 100;
        }

        /**
         * 清空缓存并保存当前调用数据
         */
        FaceDetectorCacheManager.INSTANCE.clear();
        // The cache was cleared just above so a request or result left by an earlier call cannot
        // be paired with this one; the request is saved before the page opens so the result
        // arriving later can find it.
        FaceDetectorCacheManager.INSTANCE.save(detectObject);

        AppLogger2.log(MODULE, TAG, StringUtils2.concat("detectFace callbackId:", req.callbackId));

        // 打开人脸检测sdk封装页面
        FaceBoxInterface.getInstance().openDetectPage(getContext(), detectObject);

        // The real answer arrives later through callback or fail with this callbackId, once the
        // detection page reports back.
        return ActionResponse.furtherResponse();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only a request together with a result resumes the upload; a request alone is left in the
        // cache untouched.
        DetectObject detectObject = FaceDetectorCacheManager.INSTANCE.queryDetectObject();
        DetectResult detectResult = FaceDetectorCacheManager.INSTANCE.queryDetectResult();

        if (detectObject != null && detectResult != null) {
            // 恢复缓存中的请求和检测结果，继续上传
            uploadDataReceived(detectObject, detectResult);
            FaceDetectorCacheManager.INSTANCE.clear();

            // Set after uploadDataReceived returns; it is read only when an upload succeeds, in
            // uploadImageListSuccess.
            resuming = true;
        } else {
            resuming = false;
        }
    }

    @Override
    public boolean handle(Context context, Intent intent) {

        boolean handled = false;

        // Any intent with this action is claimed by returning true, even with no cached request,
        // so when this plugin is the parent handler the cache manager does not cache it.
        if ("action_face_box_face_detected".equals(intent.getAction())) {

            DetectObject detectObject = FaceDetectorCacheManager.INSTANCE.queryDetectObject();
            // A null request means no detectFace call is pending or its result was already
            // handled, so the broadcast is only logged.
            if (detectObject == null) {
                AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognition2.handle]", ", detectObject is null"));
            } else {
                DetectResult detectResult = (DetectResult) intent.getSerializableExtra("intent_key_face_box_face_detect_result");
                if (detectResult != null) {
                    /**
                     * 识别人脸成功
                     */
                    uploadDataReceived(detectObject, detectResult);
                } else  {
                    AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognition2.handle]", ", detectResult is null"));

                    // 识别人脸失败回调
                    fail(buildErrorResult(3, ""), detectObject.callbackId);
                }
                // The slot is cleared whether the upload started or the failure was reported, so a
                // repeated broadcast finds no request.
                FaceDetectorCacheManager.INSTANCE.clear();
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Shows the loading dialog, checks that the result belongs to the request, resolves and
     * compresses the photo, and uploads it with a counter of 1 because only one image is sent.
     */
    private void uploadDataReceived(@NonNull DetectObject detectObject, @NonNull final DetectResult detectResult) {
        LoadingDialogHelper.showLoading(getContext(), null, true);

        // The callbackIds are compared only when both are non-empty and the config switch, on by
        // default, allows it; on a mismatch the result is dropped with no callback at all and only
        // the dialog is dismissed.
        AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognition2.uploadDataReceived] ret req=", detectObject.callbackId));

        // 比对callbackId
        if (!TextUtils.isEmpty(detectResult.callbackId) && !TextUtils.isEmpty(detectObject.callbackId)
                && !TextUtils.equals(detectResult.callbackId, detectObject.callbackId)
                && ConfigManager.getInstance().getBoolean("f_face_attention_check_call_id", true)) {
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognition2.uploadDataReceived]",
                    ", uploadDataReceived callbackId invalid srcCallId:", detectObject.callbackId,
                    " resultCallId:", detectResult.callbackId));
            LoadingDialogHelper.dismissLoading();
            return;
        }

        final String path = getRealFilePath(Uri.parse(detectResult.url));

        // An unresolvable path goes through the failure handler with a fresh counter of 1, which
        // reaches zero at once, so the caller receives the failure result.
        if (TextUtils.isEmpty(path)) {
            AppLogger2.log(MODULE, TAG, "[FaceRecognition2.uploadDataReceived] Shuiyin camera return null");
            handleImageUploadFail(new ArrayList<String>(), new ArrayList<String>(), new AtomicInteger(1), "-1", UPLOAD_IMAGE_PATH_NULL_CODE, UPLOAD_IMAGE_PATH_NULL_MSG, false, detectObject, detectResult);
        } else {
            String compressPath = compressUrl(path, detectObject);
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognition2.uploadDataReceived] Util path path=", compressPath == null ? "" : compressPath));

            List<String> urls = new ArrayList<>();
            List<String> ddResUrls = new ArrayList<>();

            uploadImage(compressPath, urls, ddResUrls, new AtomicInteger(1), detectObject, detectResult);
        }
    }

    /**
     * Turns the result URI into a file path: no scheme or file: gives the URI path, content: is
     * looked up in the media store DATA column, and any other scheme yields null.
     */
    @SuppressLint("ObsoleteSdkInt")
    private String getRealFilePath( Uri uri ) {
        if ( null == uri ) {
            AppLogger2.log(MODULE, TAG, "getRealFilePath uri is null");
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            String[] proj = { MediaStore.Images.ImageColumns.DATA };
            // managedQuery needs the context to be an Activity and leaves the cursor to that
            // Activity to manage; the cursor is closed here only below API 14.
            Cursor cursor = ((Activity) getContext()).managedQuery( uri, proj, null, null, null );
            if ( null != cursor ) {
                try {
                    // An empty cursor or a missing column throws, gets printed, and leaves data
                    // null, which the caller treats as a missing path.
                    cursor.moveToFirst();
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(
                            MediaStore.Images.Media.DATA );
                    data = cursor.getString( actual_image_column_index );
                } catch ( IllegalArgumentException e ) {
                    e.printStackTrace();
                } catch ( Exception e ) {
                    e.printStackTrace();
                } finally {
                    if ( Build.VERSION.SDK_INT < 14 )
                        cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * Returns the compressed file's path, or an empty string when the generic compressor returns
     * no file; uploadImage treats empty or null as a path failure.
     */
    private String compressUrl(String url, DetectObject detectObject) {
        String compressPath = "";

        ImageCompressor camera = ImageCompressorProvider.getCompressor();

        if (mIsCaptureCompress) {
            // With the clamped default of 100, size and quality are both 1.0f.
            float size = detectObject.resize / 100f;
            float quality = detectObject.quality / 100f;
            compressPath = CaptureImageCompressor.getInstance().compress(url, size, quality);

        } else {
            File file = camera.compress(
                    url, !mIsCaptureCompress);
            if (file != null) {
                compressPath = file.getAbsolutePath();
            }
        }

        return compressPath;
    }

    /**
     * Uploads one file and races the uploader's callbacks against an optional timeout; whichever
     * arrives first decides between success, a retry or a failure.
     */
    private void uploadImage(String diskPath, List<String> urls, List<String> ddResUrls, AtomicInteger imgNum, DetectObject detectObject, DetectResult detectResult) {
        AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognition2.uploadImage] start ", String.valueOf(System.currentTimeMillis())));

        final long firstStartTime = System.currentTimeMillis();
        final String path = diskPath;
        // The size is captured before uploading so the statistics record the file that was sent;
        // it is 0 when the path is empty.
        final long firstSize = TextUtils.isEmpty(path) ? 0 : new File(path).length();

        if (TextUtils.isEmpty(path)) {
            handleImageUploadFail(urls, ddResUrls, imgNum, "-1", UPLOAD_IMAGE_PATH_NULL_CODE, UPLOAD_IMAGE_PATH_NULL_MSG, false, detectObject, detectResult);
            commitUploadImageUTData(0, 0, String.valueOf(UPLOAD_IMAGE_PATH_NULL_CODE), false);
            return;
        }

        // This one-element array is both the lock and the finished flag shared by the timeout and
        // both callbacks; each checks and sets it inside the lock, so only the first of them
        // proceeds.
        final boolean[] isFinished = new boolean[] { Boolean.FALSE };

        final Runnable timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                synchronized (isFinished) {
                    if (isFinished[0]) {
                        return;
                    } else {
                        isFinished[0] = true;
                    }
                }

                // Because the timeout has marked the upload finished, a late success or failure
                // from the uploader is ignored; the photo is then recompressed and resent, or the
                // timeout is reported.
                if (mIsCaptureCompress && mRetry) {
                    retryImageUpload(urls, ddResUrls, imgNum, path, detectObject, detectResult);
                } else {
                    handleImageUploadFail(urls, ddResUrls, imgNum, "null", UPLOAD_IMAGE_TIME_OUT_CODE, UPLOAD_IMAGE_TIME_OUT_MSG, false, detectObject, detectResult);
                }
            }
        };

        // uploadTime is the postDelayed delay in milliseconds; 0 or less posts no timeout, so only
        // the uploader's callbacks can end this attempt.
        if (detectObject.uploadTime > 0) {
            StatisticsTrigger.getInstance().getHandler().postDelayed(timeoutRunnable, detectObject.uploadTime);
        }

        MediaUploader.getInstance().upload(getUploadParams(path, detectObject), new UploadCallback() {

            @Override
            public void updateUploadProgress(String requestId, int totalSize,
                                             int uploadSize, int progress) {

            }

            @Override
            public void onUploadFinished(String requestId, String mediaId) {
                // Removing the timeout first stops it from firing afterwards; the flag still
                // covers the case where it has already started running.
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);

                synchronized (isFinished) {
                    if (isFinished[0]) {
                        return;
                    } else {
                        isFinished[0] = true;
                    }
                }

                handleImageUploadFinished(urls, ddResUrls, imgNum, mediaId, detectObject, detectResult);
                commitUploadImageUTData(firstSize, System.currentTimeMillis() - firstStartTime, null, false);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode,
                                     String errorDesc) {

                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);

                synchronized (isFinished) {
                    if (isFinished[0]) {
                        return;
                    } else {
                        isFinished[0] = true;
                    }
                }
                // Only this first attempt can retry; a failure of the retry passes isRetry true
                // and goes straight to the failure handler.
                if (mIsCaptureCompress && mRetry) {
                    retryImageUpload(urls, ddResUrls, imgNum, path, detectObject, detectResult);
                } else {
                    handleImageUploadFail(urls, ddResUrls, imgNum, requestId, errorCode, errorDesc, false, detectObject, detectResult);
                }

                commitUploadImageUTData(firstSize, System.currentTimeMillis() - firstStartTime, String.valueOf(errorCode), false);
            }
        });
    }

    private UploadParams getUploadParams(String path, DetectObject detectObject) {
        UploadParams params = new UploadParams();
        params.filePath = path;
        // A non-positive expiredTime leaves the UploadParams default in place.
        if (detectObject.expiredTime > 0) {
            params.expiredTime = detectObject.expiredTime;
        }
        return params;
    }

    /**
     * Recompresses the already compressed file with retryResize and retryQuality, which detectFace
     * does not clamp, on a worker thread, then uploads it from the main thread after 200 ms. This
     * second upload has no timeout and no further retry.
     */
    private void retryImageUpload(final List<String> urls, final List<String> ddResUrls, final AtomicInteger imgNum,
                                  final String path, final DetectObject detectObject, final DetectResult detectResult){
        DisplayUtils.createThread(TAG, 1).start(new Runnable() {
            @Override
            public void run() {
                float size = detectObject.retryResize / 100f;
                float quality = detectObject.retryQuality / 100f;
                final String newPath = CaptureImageCompressor.getInstance().compress(path, size, quality);
                // A failed recompression ends the request as a path failure, decrementing the same
                // counter the first attempt would have.
                if (TextUtils.isEmpty(newPath)) {
                    handleImageUploadFail(urls, ddResUrls, imgNum, "-1", UPLOAD_IMAGE_PATH_NULL_CODE, UPLOAD_IMAGE_PATH_NULL_MSG, false, detectObject, detectResult);
                    commitUploadImageUTData(0, 0, String.valueOf(UPLOAD_IMAGE_PATH_NULL_CODE), false);
                    return;
                }
                MainHandler.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        final long secondStartTime = System.currentTimeMillis();
                        final long secondSize = new File(newPath).length();
                        MediaUploader.getInstance().upload(getUploadParams(newPath, detectObject), new UploadCallback() {

                            @Override
                            public void updateUploadProgress(String requestId,
                                                             int totalSize, int uploadSize, int progress) {

                            }

                            @Override
                            public void onUploadFinished(String requestId, String path) {
                                // Here path holds the uploaded media id, passed on for conversion
                                // to an HTTP URL.
                                handleImageUploadFinished(urls, ddResUrls, imgNum, path, detectObject, detectResult);
                                commitUploadImageUTData(secondSize, System.currentTimeMillis() - secondStartTime, null, true);
                            }

                            @Override
                            public void onUploadFail(String requestId, int errorCode,
                                                     String errorDesc) {
                                handleImageUploadFail(urls, ddResUrls, imgNum, requestId, errorCode, errorDesc, true, detectObject, detectResult);
                                commitUploadImageUTData(secondSize, System.currentTimeMillis() - secondStartTime, String.valueOf(errorCode), true);
                            }
                        });
                    }
                }, 200);
            }
        });
    }

    /**
     * Reports one upload attempt under the same event name for success and failure: retry is
     * always set, then code alone on failure, or size and interval on success, e.g. a 2048-byte
     * file sent in 350 ms gives size=2048 and interval=350.
     */
    private void commitUploadImageUTData(long size, long interval, String errCode, boolean isRetry) {
        Map<String, String> args = new HashMap<>();
        args.put("retry", String.valueOf(isRetry));

        if (!TextUtils.isEmpty(errCode)) {
            args.put("code", errCode);
        } else {
            args.put("size", String.valueOf(size));
            args.put("interval", String.valueOf(interval));
        }

        CallbackFactory.getInstance().ctrlClicked(null, "jsapi_biz_util_image_upload_succ", args);
    }

    private void handleImageUploadFinished(List<String> urls, List<String> ddResUrls, AtomicInteger imgNum,
                                           String path, DetectObject detectObject, DetectResult detectResult) {

        // The media id becomes an HTTP URL before it is stored; if encoding fails nothing is added
        // and the failure handler decrements the counter instead, so this result still counts down
        // only once.
        try {
            path = MediaIdManager.transferToHttpUrl(path);
            urls.add(path);
        } catch (MediaIdEncodingException e) {
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("MediaIdEncodingException ", e.getMessage()));
            e.printStackTrace();
            handleImageUploadFail(urls, ddResUrls, imgNum, path, UPLOAD_IMAGE_PATH_NULL_CODE, e.getMessage(), false, detectObject, detectResult);
            return;
        }


        // With the counter started at 1, the first finished upload brings it to 0 and sends the
        // result; a null counter never completes.
        if (imgNum != null && imgNum.decrementAndGet() <= 0) {
            LoadingDialogHelper.dismissLoading();
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("doUploadFile stop ", String.valueOf(System.currentTimeMillis())));
            uploadImageListSuccess(urls, detectObject, detectResult);
        }
    }

    /**
     * The success result is {smileFaceScore, photoStatus, url: [...]}, with the scores left out
     * when detectResult is null.
     */
    private void uploadImageListSuccess(List<String> urls, DetectObject detectObject, DetectResult detectResult) {

        JSONObject jsonObject = new JSONObject();
        try {
            if (detectResult != null) {
                jsonObject.put("smileFaceScore", detectResult.smileFaceScore);
                jsonObject.put("photoStatus", detectResult.photoStatus);
            }
            JSONArray jsonArray = new JSONArray();
            for (String s : urls) {
                jsonArray.put(s);
            }

            jsonObject.put("url", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger2.log(MODULE, TAG, StringUtils2.concat("callback req ", detectObject.callbackId, jsonObject.toString()));
        // A request resumed in onCreate is answered by local broadcast instead of callback, and
        // the flag is cleared so later requests use the callback again.
        if (resuming) {
            sendBroadcast(jsonObject.toString());
            resuming = false;
        } else {
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("runtime cache sendBroadcast cancel"));
            callback(new ActionResponse(ActionResponse.Status.OK, jsonObject), detectObject.callbackId);
        }
    }

    /**
     * Logs the failure details and, when the counter reaches zero, dismisses the dialog and sends
     * the failure result.
     */
    private void handleImageUploadFail(List<String> urls, List<String> ddResUrls, AtomicInteger imgNum,
                                       String requestId,
                                       int errorCode, String errorDesc, boolean isRetry, DetectObject detectObject, DetectResult detectResult) {
        DDStringBuilder message = DDStringBuilderProxy.getDDStringBuilder();
        message.append("doUploadFile fail ");
        message.append("requestId=").append(requestId);
        message.append("errorCode=").append(errorCode);
        message.append("errorDesc=").append(errorDesc);
        message.append("isRetry=").append(isRetry);
        message.append("imgNum=").append(imgNum == null ? 0 : imgNum.get());
        message.append("endTime=").append(System.currentTimeMillis());

        String uploadResult = message.toString();
        AppLogger2.log(MODULE, TAG, uploadResult);

        if (imgNum != null && imgNum.decrementAndGet() <= 0) {
            LoadingDialogHelper.dismissLoading();
            uploadImageListFail(urls, uploadResult, detectObject, detectResult);
        }
    }

    /**
     * The failure result keeps the smile score and any URLs already collected, and carries the
     * full log message as errorMessage.
     */
    private void uploadImageListFail(List<String> urls, String errMsg, DetectObject detectObject, DetectResult detectResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (detectResult != null) {
                jsonObject.put("smileFaceScore", detectResult.smileFaceScore);
            }
            JSONArray jsonArray = new JSONArray();

            if (urls != null) {
                for (String s : urls) {
                    jsonArray.put(s);
                }
            }
            jsonObject.put("url", jsonArray);
            jsonObject.put("errorMessage", errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handleAttachmentResult(jsonObject, detectObject);
    }

    /**
     * Failures are delivered with Status OK, wrapped as {type, data}; org.json's put with a null
     * value removes the key, so type is absent from the result.
     */
    private void handleAttachmentResult(JSONObject data, DetectObject detectObject) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", null);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialogHelper.dismissLoading();
        callback(new ActionResponse(ActionResponse.Status.OK, result), detectObject.callbackId);
    }

    private void sendBroadcast(String extData) {
        // The JSON result travels as the extData string extra of a local broadcast with this
        // action.
        Intent intent = new Intent("runtime_cache_action_face_recognition");
        intent.putExtra("extData", extData);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }

}
