/*
 * Runs a face detection request from a page and uploads the captured photo. detectFace stores the
 * request's callback id and options and starts detection. The result comes back as a broadcast to
 * the receiver that onCreate registers, and the receiver hands it to uploadDataReceived. That
 * method resolves the image's file path, compresses the image and uploads it, with an optional
 * timeout and one recompressed retry. The final result, either photo URLs or an error message,
 * goes back to the page through the stored callback id. A new detectFace call overwrites the
 * shared fields of an earlier one.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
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
import com.alibaba.lightapp.runtime.plugin.internal.facerecognition2.IFaceRecognition;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar8;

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
import unnamed.ConfigManager;
import unnamed.DisplayUtils;
import unnamed.ImageCompressor;
import unnamed.ImageCompressorFactory;
import unnamed.ImageProcessor;
import unnamed.LoadingDialogHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.StringUtils2;
import unnamed.UploadListener;
import unnamed.UploadManager;

public class FaceRecognition extends Plugin implements IFaceRecognition {
    
    private static final String TAG = FaceRecognition.class.getSimpleName();
    private static final String MODULE = "facebox";
    /** 上传文件地址为空的错误码*/
    private static final int UPLOAD_IMAGE_PATH_NULL_CODE = 110003;
    private static final String UPLOAD_IMAGE_PATH_NULL_MSG = "path is null";
    /** 超时的错误码*/
    private static final int UPLOAD_IMAGE_TIME_OUT_CODE = 110008;
    private static final String UPLOAD_IMAGE_TIME_OUT_MSG = "time out";

    /**
     * Callback id of the latest detectFace call. Every success or error is delivered to this id,
     * and onDestroy clears it.
     */
    private String mCallCallbackId;
    
    /**
     * Chooses the ratio-based compression in compressUrl. Together with mRetry, it also lets a
     * failed or timed-out first upload be retried once.
     */
    private boolean mIsCaptureCompress = true;
    private BroadcastReceiver mReceiver;
    private boolean mRetry = true;
    /**
     * Set by the receiver when the detection result's callback id differs from mCallCallbackId.
     * Only then does sendBroadcast send the result as a local broadcast.
     */
    private boolean mPluginError = false;
    /**
     * Elapsed-realtime moment the detection result arrived. commit reports the time since then and
     * records nothing while this is still 0.
     */
    private long mStartTime = 0;
    private DetectObject mObject;
    private int mRetryResize;
    /**
     * Scale and quality percentages for the first compression, limited by detectFace to 1..100.
     * The retry percentages are used as given.
     */
    private int mResize;
    private int mQuality;
    private int retryQuality;
    /**
     * Passed to the upload as expiredTime only when it is positive.
     */
    private int mExpiredTime;
    /** 上传超时时间*/
    private int mUploadTime;
    /** 返回数据*/
    private DetectResult mDetectResult;


    @Override
    public void onCreate() {
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate();
        // Registering here, before any detectFace call, makes sure the result broadcast from
        // detection has a receiver.
        registerReceiver();
        AppLogger2.log(MODULE, TAG, "FaceRecognition onCreate " + mCallCallbackId);
    }

    /**
     * Registers the detection-result receiver at most once, because the null check on mReceiver
     * skips a second registration.
     */
    private void registerReceiver(){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        if(mReceiver == null){
            mReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                    // A broadcast that carries a result records the start time, flags a callback
                    // id mismatch, shows the loading dialog and starts the upload. A broadcast
                    // without a result fails the current request with error code 3.
                    if("action_face_box_face_detected".equals(intent.getAction())){
                        DetectResult detectResult = (DetectResult) intent.getSerializableExtra("intent_key_face_box_face_detect_result");
                        if(detectResult != null){
                            mStartTime = SystemClock.elapsedRealtime();
                            mPluginError = !TextUtils.equals(mCallCallbackId, detectResult.callbackId);
                            LoadingDialogHelper.showLoading(getContext(), null, true);
                            mDetectResult = detectResult;
                            uploadDataReceived(detectResult);
                        }else{
                            fail(Plugin.buildErrorResult(3, ""), mCallCallbackId);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_face_box_face_detected");
            // RECEIVER_NOT_EXPORTED exists from API 33. It keeps other apps from delivering this
            // action to the receiver; below it, a permission only this app holds does.
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(mReceiver, intentFilter, getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }
    
    /**
     * Clears mReceiver after unregistering so that a later registerReceiver can register again.
     * When nothing is registered, the null check makes this do nothing.
     */
    private void unregisterReceiver(){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        if(mReceiver != null){
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public ActionResponse init(ActionRequest req) {
        // Nothing to prepare, so it answers OK at once.
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse detectFace(ActionRequest req) {
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        // Stored for the whole request. Every later result or error is sent to this id.
        mCallCallbackId = req.callbackId;
        mObject = new DetectObject(req.args);
        // Copied into the detection request so the result broadcast carries it back for the checks
        // in the receiver and in uploadDataReceived.
        mObject.callbackId = mCallCallbackId;
        mRetryResize = mObject.retryResize;
        mResize = mObject.resize;
        // Values outside 1..100 become 100. For example, 0 or 150 become 100, while 60 stays 60
        // and later becomes the ratio 0.6 in compressUrl.
        if(mResize > 100 || mResize <= 0){
            mResize = 100;
        }
        mQuality = mObject.quality;
        if(mQuality > 100 || mQuality <= 0){
            mQuality = 100;
        }
        retryQuality = mObject.retryQuality;
        mExpiredTime = mObject.expiredTime;
        mUploadTime = mObject.uploadTime;
        AppLogger2.log(MODULE, TAG, StringUtils2.concat("detectFace callbackId:", mCallCallbackId));
        FaceBoxInterface.getInstance().startDetect(getContext(), mObject);
        // The real answer follows later through callback with the stored id, once the upload ends.
        return ActionResponse.furtherResponse();
    }
    
    private void uploadDataReceived(DetectResult detectResult){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        if (detectResult == null) {
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("onDataReceived", ", detectResult is null"));
        } else {
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("onDataReceived ret req=", mCallCallbackId));
            // Continues when either id is empty, when the ids match, or when the config switch
            // (default true) is off. For example, a stored "a" and a result "b" with the switch on
            // are only logged, and no callback follows.
            if (TextUtils.isEmpty(detectResult.callbackId)
                    || TextUtils.isEmpty(mCallCallbackId)
                    || TextUtils.equals(mCallCallbackId, detectResult.callbackId)
                    || !ConfigManager.getInstance().getBoolean("f_face_attention_check_call_id", true)) {
                
                // The result's url is parsed as a Uri and mapped to a local file path by
                // getRealFilePath.
                String realPath = getRealFilePath(Uri.parse(detectResult.url));
                if (TextUtils.isEmpty(realPath)) {
                    AppLogger2.log(MODULE, TAG, "Shuiyin camera return null");
                    // Passing null urls gives an empty "url" array in the failure result.
                    uploadImageListFail(null, UPLOAD_IMAGE_PATH_NULL_MSG);
                } else {
                    realPath = compressUrl(realPath);
                    AppLogger2.log(MODULE, TAG, StringUtils2.concat("Util path path=",realPath == null ? "" : realPath));
                    LoadingDialogHelper.showLoading(getContext(), null, true);
                    List<String> urls = new ArrayList<String>();
                    List<String> ddResUrls = new ArrayList<String>();
                    // One image is uploaded, so the counter starts at 1. The first success or
                    // final failure brings it to 0 and produces the single callback.
                    final AtomicInteger imgNum = new AtomicInteger(1);
                    uploadImage(realPath, urls, ddResUrls, imgNum);
                }
            }else{
                AppLogger2.log(MODULE, TAG, StringUtils2.concat("onDataReceived", ", uploadDataReceived callbackId invalid srcCallId:",mCallCallbackId," resultCallId:", detectResult.callbackId));
            }
        }
    }
    
    private void uploadImage(final String path, final List<String> urls, final List<String> ddResUrls, final AtomicInteger imgNum){
        AppLogger2.log(MODULE, TAG, StringUtils2.concat("uploadImage start ",String.valueOf(System.currentTimeMillis())));
        final long startTime = System.currentTimeMillis();
        // Size in bytes is used only for statistics, and it is 0 when there is no path.
        final long size = TextUtils.isEmpty(path) ? 0L : new File(path).length();
        // compressUrl returns an empty path when compression yields nothing. That is reported as
        // code 110003 without an upload.
        if(TextUtils.isEmpty(path)){
            handleImageUploadFail(urls, ddResUrls, imgNum, "-1", UPLOAD_IMAGE_PATH_NULL_CODE, UPLOAD_IMAGE_PATH_NULL_MSG, false);
            commitUploadImageUTData(0L, 0L, String.valueOf(UPLOAD_IMAGE_PATH_NULL_CODE), false);
        }else{
            // Flag shared by the timeout runnable and both listener callbacks. The synchronized
            // test-and-set lets only the first of them act, so an upload result that arrives after
            // the timeout is ignored, and the reverse.
            final boolean[] isFinished = new boolean[]{false};
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                    synchronized(isFinished){
                        if(isFinished[0]){
                            return;
                        }
                        isFinished[0] = true;
                    }
                    // On timeout a retry starts when both flags are set. Unlike the listener's
                    // failure path, this path writes no statistics entry.
                    if(mIsCaptureCompress && mRetry){
                        retryImageUpload(urls, ddResUrls, imgNum, path);
                    }else{
                        handleImageUploadFail(urls, ddResUrls, imgNum, "null", UPLOAD_IMAGE_TIME_OUT_CODE, UPLOAD_IMAGE_TIME_OUT_MSG, false);
                    }
                }
            };
            // mUploadTime is the postDelayed delay in milliseconds. For example, 5000 arms a
            // five-second timeout. With 0 or less no timeout is armed, and the first attempt waits
            // for the listener.
            if(mUploadTime > 0){
                StatisticsTrigger.getInstance().getHandler().postDelayed(runnable, mUploadTime);
            }
            UploadManager.getInstance().upload(getUploadParams(path), new UploadListener() {
                @Override
                public void updateUploadProgress(String requestId, int totalSize, int uploadSize, int percent) {
                }

                @Override
                public void onUploadFinished(String requestId, String mediaId) {
                    dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                    // Removing the pending timeout keeps it from firing later. The flag still
                    // covers the case where it has already run.
                    StatisticsTrigger.getInstance().getHandler().removeCallbacks(runnable);
                    synchronized(isFinished){
                        if(isFinished[0]){
                            return;
                        }
                        isFinished[0] = true;
                    }
                    handleImageUploadFinished(urls, ddResUrls, imgNum, mediaId);
                    commitUploadImageUTData(size, System.currentTimeMillis() - startTime, null, false);
                }

                @Override
                public void onUploadFail(String requestId, int errorCode, String errorDesc) {
                    dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                    StatisticsTrigger.getInstance().getHandler().removeCallbacks(runnable);
                    synchronized(isFinished){
                        if(isFinished[0]){
                            return;
                        }
                        isFinished[0] = true;
                    }
                    // A failed first upload is retried once from the original path.
                    // retryImageUpload does not retry again.
                    if(mIsCaptureCompress && mRetry){
                        retryImageUpload(urls, ddResUrls, imgNum, path);
                    }else{
                        handleImageUploadFail(urls, ddResUrls, imgNum, requestId, errorCode, errorDesc, false);
                    }
                    // Statistics for the first attempt are recorded even when a retry follows,
                    // with isRetry false.
                    commitUploadImageUTData(size, System.currentTimeMillis() - startTime, String.valueOf(errorCode), false);
                }
            });
        }
    }
    
    /**
     * Adds the URL for the media id and counts down imgNum. When the count reaches 0, it closes
     * the loading dialog and reports success, or failure if no URL was collected.
     */
    private void handleImageUploadFinished(List<String> urls, List<String> ddResUrls, AtomicInteger imgNum, String mediaId){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        String httpUrl = null;
        try {
            // If the media id cannot be converted, no URL is added, but the counter is still
            // decremented. Failure is then reported instead of an empty "url" array.
            httpUrl = MediaIdManager.transferToHttpUrl(mediaId);
            
            urls.add(httpUrl);
            
        } catch (MediaIdEncodingException e) {
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("MediaIdEncodingException ",e.getMessage()));
            
            e.printStackTrace();
        } 
        // With a null counter, no callback is produced here.
        if(imgNum != null){
            int val = imgNum.decrementAndGet();
            if(val <= 0){
                LoadingDialogHelper.dismissLoading();
                AppLogger2.log(MODULE, TAG, StringUtils2.concat("doUploadFile stop ",String.valueOf(System.currentTimeMillis())));
                if(urls.isEmpty()){
                    uploadImageListFail(urls, "MediaIdEncodingException");
                }else{
                    updaloadImageListSuccess(urls);
                }
            }
        }
    }
    
    /**
     * Builds {smileFaceScore, photoStatus, url: [...]}. The first two keys are added only when a
     * detection result is stored. It then broadcasts, records timing, and calls back with status
     * OK.
     */
    private void updaloadImageListSuccess(List<String> urls){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        JSONObject result = new JSONObject();
        try{
            if(mDetectResult != null){
                result.put("smileFaceScore", mDetectResult.smileFaceScore);
                result.put("photoStatus", mDetectResult.photoStatus);
            }
            JSONArray obj = new JSONArray();
            for(String url : urls){
                obj.put(url);
            }
            result.put("url", obj);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        AppLogger2.log(MODULE, TAG, StringUtils2.concat("callback req ", mCallCallbackId, result.toString()));
        // The broadcast and the statistics happen before the page callback.
        sendBroadcast(result.toString());
        commit();
        callback(new ActionResponse(ActionResponse.Status.OK, result), mCallCallbackId);
    }
    
    private void commit(){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        // mStartTime is set only by the receiver, so nothing is recorded without a received
        // detection result. upload_time is the milliseconds from receipt to success.
        if(mStartTime > 0){
            DimensionValueSet dims = DimensionValueSet.create();
            dims.setValue("isSuccess", "true");
            MeasureValueSet measures = MeasureValueSet.create();
            measures.setValue("upload_time", SystemClock.elapsedRealtime() - mStartTime);
            CallbackFactory.getStatistics().commit("SmartWork", "face_recognition", dims, measures);
        }
    }
    
    private void sendBroadcast(String extData){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        // Sends only when the result's callback id differed from the stored one. Otherwise it just
        // logs.
        if(!mPluginError){
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("runtime cache sendBroadcast cancel"));
        }else{
            Intent intent = new Intent("runtime_cache_action_face_recognition");
            intent.putExtra("extData", extData);
            // Sent through the local broadcast helper on the application context.
            LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
        }
    }
    
    /**
     * Builds upload parameters with the file path. expiredTime is set only when positive,
     * otherwise UploadParams keeps its default.
     */
    private UploadParams getUploadParams(String path){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        UploadParams params = new UploadParams();
        params.filePath = path;
        if(mExpiredTime > 0){
            params.expiredTime = mExpiredTime;
        }
        return params;
    }
    
    /**
     * Recompresses the original file on a background task with the retry ratios. For example,
     * retryResize 50 and retryQuality 70 give 0.5 and 0.7. It then starts the upload on the main
     * handler after 200 ms.
     */
    private void retryImageUpload(final List<String> urls, final List<String> ddResUrls, final AtomicInteger imgNum, final String path){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        DisplayUtils.createTask(TAG, 1).start(new Runnable(){
            
            @Override
            public void run() {
                dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                float resize = mRetryResize / 100.0f;
                float quality = retryQuality / 100.0f;
                final String newPath = ImageProcessor.getInstance().compress(path, resize, quality);
                // An empty recompression result ends the request with code 110003.
                if(TextUtils.isEmpty(newPath)){
                    handleImageUploadFail(urls, ddResUrls, imgNum, "-1", UPLOAD_IMAGE_PATH_NULL_CODE, UPLOAD_IMAGE_PATH_NULL_MSG, false);
                    commitUploadImageUTData(0L, 0L, String.valueOf(UPLOAD_IMAGE_PATH_NULL_CODE), false);
                }else{
                    MainHandler.getHandler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                            final long startTime = System.currentTimeMillis();
                            final long size = new File(newPath).length();
                            // This upload has no timeout and no isFinished guard, so its listener
                            // result is final. Its statistics carry isRetry true.
                            UploadManager.getInstance().upload(getUploadParams(newPath), new UploadListener() {
                                
                                @Override
                                public void updateUploadProgress(String requestId, int totalSize, int uploadSize, int percent) {
                                }
                                
                                @Override
                                public void onUploadFinished(String requestId, String mediaId) {
                                    dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                                    handleImageUploadFinished(urls, ddResUrls, imgNum, mediaId);
                                    commitUploadImageUTData(size, System.currentTimeMillis() - startTime, null, true);
                                }
                                
                                @Override
                                public void onUploadFail(String requestId, int errorCode, String errorDesc) {
                                    dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
                                    handleImageUploadFail(urls, ddResUrls, imgNum, requestId, errorCode, errorDesc, true);
                                    commitUploadImageUTData(size, System.currentTimeMillis() - startTime, String.valueOf(errorCode), true);
                                }
                            });
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Logs every failure detail and counts down imgNum. At 0 it closes the dialog and reports
     * failure, using the log text as the error message.
     */
    private void handleImageUploadFail(final List<String> urls, final List<String> ddResUrls, final AtomicInteger imgNum, final String requestId, final int errorCode, final String errorDesc, final boolean isRetry){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        final DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder.append("doUploadFile fail ");
        ddStringBuilder.append("requestId=").append(requestId);
        ddStringBuilder.append("errorCode=").append(errorCode);
        ddStringBuilder.append("errorDesc=").append(errorDesc);
        ddStringBuilder.append("isRetry=").append(isRetry);
        ddStringBuilder.append("imgNum=").append(imgNum == null ? 0 : imgNum.get());
        ddStringBuilder.append("endTime=").append(System.currentTimeMillis());
        String errMsg = ddStringBuilder.toString();
        AppLogger2.log(MODULE, TAG, errMsg);
        if (imgNum != null) {
            int val = imgNum.decrementAndGet();
            if (val <= 0) {
                LoadingDialogHelper.dismissLoading();
                uploadImageListFail(urls, errMsg);
            }
        }
    }
    
    /**
     * The failure result carries smileFaceScore from the detection, if any, the uploaded urls and
     * the error message.
     */
    private void uploadImageListFail(final List<String> urls, final String errMsg){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        JSONObject result = new JSONObject();
        try{
            if(mDetectResult != null){
                result.put("smileFaceScore", mDetectResult.smileFaceScore);
            }
            JSONArray obj = new JSONArray();
            // A null urls list, as from the missing-path case, still yields an empty "url" array.
            if(urls != null){
                for(String url : urls){
                    obj.put(url);
                }
            }
            result.put("url", obj);
            result.put("errorMessage", errMsg);
        }catch(Exception e){
            e.printStackTrace();
        }
        handleAttachmentResult(result);
    }
    
    /**
     * Wraps the result as {"data": result}. org.json's put with a null value removes the key, so
     * "type" is absent. Failures also go back with status OK and differ from success by this
     * wrapper and errorMessage.
     */
    private void handleAttachmentResult(JSONObject result){
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        JSONObject res = new JSONObject();
        try {
            res.put("type", null);
            res.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissing here also covers the missing-path failure in uploadDataReceived, which
        // reaches this point without closing the dialog.
        LoadingDialogHelper.dismissLoading();
        callback(new ActionResponse(ActionResponse.Status.OK, res), mCallCallbackId);
    }
    
    /**
     * Records one event per upload attempt. With an error code it sends only code and retry.
     * Otherwise it sends size in bytes and interval in milliseconds. The event name is the same
     * for successes and failures.
     */
    private void commitUploadImageUTData(long size, long time, String errCode, boolean isRetry){
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("retry", String.valueOf(isRetry));
        if(!TextUtils.isEmpty(errCode)){
            ext.put("code", errCode);
        }else{
            ext.put("size", String.valueOf(size));
            ext.put("interval", String.valueOf(time));
        }
        CallbackFactory.getStatistics().ctrlClicked(null, "jsapi_biz_util_image_upload_succ", ext);
    }
    
    /**
     * In the ratio branch, mResize 80 and mQuality 90 become 0.8 and 0.9. The other branch passes
     * true as the second argument. Either way, a null result leaves the empty string.
     */
    private String compressUrl(String realPath) {
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        String compressedPath = "";
        
        ImageCompressor compressor = ImageCompressorFactory.getCompressor();
        if (mIsCaptureCompress) {
            float resize = mResize / 100.0f;
            float quality = mQuality / 100.0f;
            compressedPath = ImageProcessor.getInstance().compress(realPath, resize, quality);
        } else {
            File file = compressor.compress(realPath, !mIsCaptureCompress);
            if (file != null) {
                compressedPath = file.getAbsolutePath();
            }
        }
        return compressedPath;
    }
    
    /**
     * Maps a Uri to a file path. No scheme or the file scheme gives the path part. A content Uri
     * gives the DATA column of the first row via managedQuery, which needs the context to be an
     * Activity. Any other scheme or a failed lookup gives null.
     */
    private String getRealFilePath(Uri uri) {
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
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
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualimagecursor = ((Activity)getContext()).managedQuery(uri, proj, null, null, null);
            if (null != actualimagecursor) {
                try {
                    // On an empty cursor moveToFirst returns false and getString throws. The catch
                    // then leaves data null.
                    actualimagecursor.moveToFirst();
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    data = actualimagecursor
                            .getString(actual_image_column_index);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // managedQuery hands the cursor to the Activity, and it is closed here only
                    // below API 14.
                    if( Build.VERSION.SDK_INT < 14) {
                        actualimagecursor.close();
                    }
                }
            }
        }
        return data;
    }
    
    @Override
    public void onDestroy() {
        dex2jar8.setFlag(dex2jar8.isEnabled() ? 1 : 0);
        // Unregistering first stops further detection broadcasts from reaching this plugin.
        // Clearing the id then ends the tracked request.
        unregisterReceiver();
        super.onDestroy();
        AppLogger2.log(MODULE, TAG, "FaceRecognition onDestroy " + mCallCallbackId);
        mCallCallbackId = null;
    }


}
