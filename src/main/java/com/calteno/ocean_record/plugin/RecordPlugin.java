/*
 * Bridges a Flutter "app/record" method channel to a camera recorder: onMethodCall dispatches each
 * Dart request, and the recorder's callbacks either push events back over the channel or answer a
 * request that was left pending. registerWith must run first, since it sets the static channel,
 * application context and surface helper that everything else reads. initRecord then registers the
 * SDK license asynchronously and, on success, clears the record directory, builds the recorder and
 * binds its callbacks; calls that use the recorder depend on this having happened. The fields
 * recordFinished, combinePending and recordedDuration carry state between stop, combine and
 * progress events, and recordSaveMedia decides whether a finished video or picture is copied
 * before it is reported.
 */
package com.calteno.ocean_record.plugin;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.svideosdk.AlivcSdkCore;
import com.aliyun.svideosdk.common.AlivcSdkConfig;
import com.aliyun.svideosdk.license.ILicenseNativeInitCallback;
import com.calteno.ocean_record.R;
import com.calteno.ocean_record.bean.RecordInfo;
import com.calteno.ocean_record.callback.RecordCallback;
import com.calteno.ocean_record.core.api.MediaFactory;
import com.calteno.ocean_record.core.api.VideoRecorder;
import com.calteno.ocean_record.record_plugin.CacheSurfaceViewHelper;
import com.calteno.ocean_record.record_plugin.ProducePlatformViewFactory;
import com.calteno.ocean_record.record_plugin.RecordResultHelper;
import com.calteno.ocean_record.util.DisplayUtil;
import com.calteno.ocean_record.util.PathUtil;
import com.calteno.ocean_record.util.PluginUtils;
import com.calteno.ocean_record.util.RecordUploadFileUtil;
import com.calteno.ocean_record.util.ScreenRotateHelper;
import com.calteno.ocean_record.util.StorageUtil;
import com.calteno.ocean_record.util.ThumbnailUtil;
import com.calteno.ocean_record.util.TimeUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each registration creates a new handler instance, so the non-static fields below belong to that
 * instance, while the channel, context and surface helper are static and shared.
 */
public
class RecordPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Cleared by onRecordStart and set by onRecordFinish; completeRecord reads it to choose
     * between combining at once and stopping first.
     */
    private boolean recordFinished;

    /**
     * Set by completeRecord while a segment is still recording, and consumed once by
     * onRecordFinish, which runs the combine and clears it.
     */
    private boolean combinePending;

    /**
     * Overwritten with recorder.getRecordDuration() at each finished segment, reduced by
     * deleteLastRecord, and added to the live segment time in onRecordProgress.
     */
    private long recordedDuration; // 已录制时间

    /**
     * Null until initRecord's license callback reaches configureRecorder; most cases below use it
     * without a null check.
     */
    private VideoRecorder recorder;

    private ScreenRotateHelper.RotateModel rotateModel;


    /**
     * Static so that the platform view factory and the recorder share one cached surface;
     * releaseRecord clears it.
     */
    private static CacheSurfaceViewHelper surfaceViewHelper;
    private ScreenRotateHelper.ScreenRotateListener rotateListener;
    private ScreenRotateHelper rotateHelper;

    /**
     * Application context from registerWith; requestFocus returns early while it is null.
     */
    static Context appContext;
    /**
     * Timestamp of the last free-space check in elapsedRealtime milliseconds; 0 makes the next
     * progress event check at once.
     */
    private long lastStorageCheckTime;
    /**
     * Holds pending channel results by method name so asynchronous callbacks can answer them later
     * through handleResult.
     */
    private RecordResultHelper resultHelper = new RecordResultHelper();
    /**
     * Screen wake lock taken in startPreview and released through releaseWakeLock; null when none
     * is held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Reacts only to transient and permanent focus loss, telling Dart through onRecordInterrupted
     * with interrupt set to true; gain events are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.i("RecordPlugin", "onAudioFocusChange:" + focusChange);
            // AudioManager.AUDIOFOCUS_LOSS 失去焦点
            // AudioManager.AUDIOFOCUS_GAIN 获取焦点
            // AudioManager.AUDIOFOCUS_LOSS_TRANSIENT 短暂失去焦点
            // AudioManager.AUDIOFOCUS_GAIN_TRANSIENT 短暂获取焦点
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Map<String, Object> params = new HashMap<>();
                params.put("interrupt", true);
                getMethodChannel()
                        .invokeMethod("onRecordInterrupted", params);
            }
        }
    };

    /**
     * Returns the shared static channel, which is null after unRegisterPlugin.
     */
    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    private static MethodChannel methodChannel;

    public static final String RECORD_CHANNEL = "app/record";

    /**
     * Every one of the five arguments must be present, because assigning a missing argument to an
     * int unboxes null and throws a NullPointerException.
     */
    private void configureRecorder(Context context,
                                   String savedPath,
                                   MethodCall call) {
        int videoWidth = call.argument("videoWidth");
        int videoHeight = call.argument("videoHeight");
        int videoBitrate = call.argument("videoBitrate");
        int minDuration = call.argument("minDuration");
        int maxDuration = call.argument("maxDuration");

        recorder = MediaFactory.get().createVideoRecorderInstance(context);
        recorder.init();
        // The preview draws into the surface cached by the helper that registerWith shared with
        // the platform view factory.
        recorder.setDisplayView(surfaceViewHelper.getCacheSurfaceView());

        RecordInfo info = new RecordInfo();
        info.videoWidth = videoWidth;
        info.videoHeight = videoHeight;
        // 码率由 bit/s 转为 kb/s
        info.videoBitrate = videoBitrate / 1000;
        // Both durations are multiplied by 1000, e.g. a minDuration of 3 becomes 3000 and a
        // maxDuration of 15 becomes 15000.
        info.minDuration = minDuration * 1000;
        info.maxDuration = maxDuration * 1000;
        // The timestamp is appended straight after savedPath, so the directory path must already
        // end with a separator.
        info.outPath = savedPath + System.currentTimeMillis() + ".mp4";
        recorder.setRecordInfo(info);


        // Turns on the most verbose SDK logging for every recorder that gets configured.
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogDebug);
        AlivcSdkCore.setDebugLoggerLevel(AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLAll);
    }

    /**
     * Must run before any Dart call: it creates the channel, installs a new handler, initialises
     * Foundation only when the context is an Application, and registers the view factory that
     * shares surfaceViewHelper.
     */
    public static void registerWith(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), RECORD_CHANNEL);
        methodChannel.setMethodCallHandler(new RecordPlugin());
        appContext = binding.getApplicationContext();
        if(appContext instanceof Application) {
            Foundation.init((Application) appContext);
        }
        surfaceViewHelper = new CacheSurfaceViewHelper();
        binding.getPlatformViewRegistry().registerViewFactory("plugins.flutter.view/produceSurface", new ProducePlatformViewFactory(surfaceViewHelper));
    }

    /**
     * Every call is first stored in resultHelper under its method name; cases that do not answer
     * here rely on a later handleResult with the same name.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        Log.d("RecordPlugin", method);
        resultHelper.addWaitResult(method, result);


        switch (method) {
            // Answers at once with the device SDK level under "result".
            case "getPlatformVersionInt": {
                Map<String, Object> params = new HashMap<>();
                params.put("result", android.os.Build.VERSION.SDK_INT);
                result.success(params);
                break;
            }

            // Resets the duration before the asynchronous license step; the reply comes from
            // initSdk's success or error callback.
            case "initRecord": {
                recordedDuration = 0;
                initSdk(method, call);
                break;
            }
            // A missing beauty value fails with errorCode 1003 and the localized beauty error
            // text.
            case "setBeauty": {
                Integer beauty = call.argument("beauty");
                if(beauty != null) {
                    recorder.applyBeauty(beauty);
                    resultHelper.handleResult(method, true, null);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", 1003);
                    params.put("errorMsg", ResHelper.getString(R.string.record_msg_beauty_error));
                    resultHelper.handleResult(method, false, params);
                }
                break;
            }
            // Stores the string in the "mobile_produce" preferences file, which getLocalData reads
            // back.
            case "saveLocalData": {
                String localDataKey = call.argument("localDataKey");
                String localDataValue = call.argument("localDataValue");
                PreferencesUtils.getInstance("mobile_produce").setString(localDataKey, localDataValue);
                Map<String, Object> params = PluginUtils.buildSuccess(1);
                result.success(params);
                break;
            }
            // A key that was never saved comes back as an empty string.
            case "getLocalData": {
                String localDataKey = call.argument("localDataKey");
                String value = PreferencesUtils.getInstance("mobile_produce").getString(localDataKey, "");
                Map<String, Object> params = PluginUtils.buildSuccess(1);
                params.put("localData", value);
                result.success(params);
                break;
            }
            // Only acknowledges a non-null mode; a null mode sends no reply from this case.
            case "switchRecordMode": {
                Integer recordMode = call.argument("recordMode");
                if(recordMode != null) {
                    resultHelper.handleResult(method, true, null);
                }
                break;
            }

            // A return of 0 counts as success and any other value is sent back as errorCode; the
            // wake lock is then taken to keep the screen on during preview.
            case "startPreview": {
                int ret = recorder.startPreview();
                boolean success = ret == 0;
                Map<String, Object> params = null;
                if(!success) {
                    params = new HashMap<>(2);
                    params.put("errorCode", ret);
                }
                resultHelper.handleResult(method, success, params);
                // 预览期间保持屏幕常亮
                wakeLock = DeviceUtil.acquireScreenWakeLock(Foundation.getApplication(), null, "RecordPlugin");
                break;
            }
            // Sends no reply from this case; the stored result waits in resultHelper.
            case "stopPreview": {
                recorder.stopPreview();
                // 释放屏幕常亮
                releaseWakeLock();
                break;
            }
            // Fails at once with errorCode 10001 when video storage is short; otherwise the reply
            // comes from onRecordStart, and a missing RecordSaveMedia argument defaults to true.
            case "startRecord": {
                if(StorageUtil.isVideoStorageEnough()) {
                    recordSaveMedia = call.argument("RecordSaveMedia");
                    if(recordSaveMedia == null) {
                        recordSaveMedia = true;
                    }
                    recorder.start();
                } else {
                    // 空间存储不足
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", 10001);
                    resultHelper.handleResult(method, false, params);
                }
                break;
            }
            // The reply is sent by onRecordFinish once the recorder reports the segment finished.
            case "stopRecord": {
                recorder.stop();
                break;
            }
            // Either path ends in onCombineFinish or onCombineError, and those answer the pending
            // completeRecord.
            case "completeRecord": {
                // 录制已结束，直接合成
                if(recordFinished) {
                    recorder.combine();
                } else {
                    // 录制未结束，先停止录制，在 onRecordFinish 中合成
                    combinePending = true;
                    recorder.stop();
                }

                break;
            }
            // An empty path answers result false at once; otherwise loadThumbnail answers
            // asynchronously.
            case "loadVideoThumbnail": {
                String videoPath = call.argument("videoPath");
                Map<String, Object> params = new HashMap<>();
                if(TextUtils.isEmpty(videoPath)) {
                    params.put("result", false);
                    result.success(params);
                } else {
                    loadThumbnail(videoPath, result);
                }
                break;
            }
            // Subtracts the removed segment's duration from the running total; a returned time of
            // 0 is reported as result false.
            case "deleteLastRecord": {
                int time = recorder.deleteLastPart();
                recordedDuration -= time;
                Map<String, Object> returnParams = new HashMap<>();
                returnParams.put("result", time != 0 ? true : false);
                result.success(returnParams);
                break;
            }
            // File deletion runs on the io scheduler, then the state reset, recorder segment
            // cleanup and reply run on the main thread.
            case "deleteAllRecordParts": {
                Observable.just("")
                        .observeOn(Schedulers.io())
                        .map(item -> {
                            String recordPath = PathUtil.getRecordVideoPath(appContext);
                            FileUtils.delete(recordPath);
                            FileUtils.mkDirs(recordPath);
                            return recordPath;

                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(recordPath -> {
                            // 重置录制状态
                            resetRecordState();
                            // 删除所有分段信息
                            recorder.deleteAllPart();
                            Map<String, Object> returnParams = new HashMap<>();
                            returnParams.put("result", true);
                            result.success(returnParams);
                        });
                break;
            }
            // The argument is converted with TimeUtil.min2Ms and must be strictly greater than the
            // current minDuration; a missing value or one at or below the minimum leaves
            // RecordInfo unchanged and answers false.
            case "setRecordMaxTime": {
                Integer maxt = call.argument("maxTime");
                if(maxt != null) {
                    maxt = TimeUtil.min2Ms(maxt);
                }
                Map<String, Object> returnParams = new HashMap<>();
                RecordInfo recordInfo = recorder.getRecordInfo();
                if(maxt != null && maxt > recordInfo.minDuration) {
                    recordInfo.maxDuration = maxt;
                    recorder.setRecordInfo(recordInfo);
                    returnParams.put("result", true);
                } else {
                    returnParams.put("result", false);
                }
                result.success(returnParams);
                break;
            }
            // The only case here that checks the recorder for null; missing coordinates or no
            // recorder answer result false.
            case "setFocusPoint": {
                Map<String, Object> returnParams = new HashMap<>();
                Double x = call.argument("setPointX");
                Double y = call.argument("setPointY");
                if(x != null && y != null && recorder != null) {
                    FocusPoint focusPoint = toFocusPoint(x, y);
                    recorder.setFocusPoint(focusPoint.xRatio, focusPoint.yRatio);
                    returnParams.put("result", true);
                } else {
                    returnParams.put("result", false);
                }
                result.success(returnParams);
                break;
            }
            // Answers success right after forwarding the status, without checking the outcome.
            case "switchLight": {
                Integer lightStatus = call.argument("lightStatus");
                recorder.switchLight(lightStatus);
                resultHelper.handleResult(method, true, null);
                break;
            }
            // The picture goes into the record directory named by timestamp; the reply comes later
            // from onPictureBack through handleRecordFile, or errorCode 10001 when photo storage
            // is short.
            case "takePicture": {
                if(StorageUtil.isPhotoStorageEnough()) {
                    // 拍照
                    String picturePath = PathUtil.getRecordVideoPath(appContext) + System.currentTimeMillis() + ".jpg";
                    recordSaveMedia = call.argument("RecordSaveMedia");
                    if(recordSaveMedia == null) {
                        recordSaveMedia = true;
                    }
                    recorder.takePicture(picturePath, 0.75f);
                } else {
                    // 空间存储不足
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", 10001);
                    resultHelper.handleResult(method, false, params);
                }
                break;
            }
            // Answers success right after the switch request, without checking the outcome.
            case "switchCamera": {
                recorder.switchCamera();
                resultHelper.handleResult(method, true, null);
                break;
            }
            /**
             * requestMediaFocus
             * 申请播放焦点
             */
            case "requestMediaFocus": {
                // Answers true whatever the AudioManager returns for the focus request.
                Map<String, Object> returnParams = new HashMap<>();
                requestFocus(true);
                returnParams.put("result", true);
                result.success(returnParams);
                break;
            }

            /**
             * 释放音频焦点
             */
            case "releaseMediaFocus": {
                // Abandons focus for the same listener and always answers true.
                requestFocus(false);
                Map<String, Object> returnParams = new HashMap<>();
                returnParams.put("result", true);
                result.success(returnParams);
                break;
            }
            /**
             * 释放录制资源
             */
            case "releaseRecord": {
                // Tears down the recorder and helpers before answering, so the pending result is
                // stored again by onMethodCall after release.
                releaseRecord();
                resultHelper.handleResult(method, true, null);
                break;
            }

            // Unknown methods answer notImplemented on the channel result.
            default:
                result.notImplemented();
                resultHelper.handleResult(method, true, null);
        }

    }

    /**
     * Wires recorder events to the channel: some become Dart events through invokeMethod, others
     * answer pending startRecord, stopRecord, completeRecord or takePicture results.
     */
    private void bindRecordCallback() {
        recorder.setRecordCallback(new RecordCallback() {
            // Reaching the maximum only notifies Dart with onRecordFinish; no stop or combine is
            // started here.
            @Override
            public void onReachMax() {
                Log.d("RecordPlugin", "onReachMax");
                getMethodChannel().invokeMethod("onRecordFinish", null);
            }

            @Override
            public void onCombineStart() {
                Log.d("RecordPlugin", "onCombineStart");
            }

            @Override
            public void onCombineProgress(int progress) {
            }

            // Type 1 marks the output as a video for handleRecordFile.
            @Override
            public void onCombineFinish(String outPath) {
                Log.d("RecordPlugin", "onCombineFinish");
                handleRecordFile(outPath, 1, 0, 0);
            }

            // Answers the pending completeRecord with the SDK error code and the localized combine
            // error text.
            @Override
            public void onCombineError(int errorCode) {
                Log.d("RecordPlugin", "onCombineFinish");
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("errorMsg", ResHelper.getString(R.string.record_msg_combine_error));
                resultHelper.handleResult("completeRecord", false, params);
            }

            // Pushed as an event rather than answered, since no single pending call owns a
            // recording error.
            @Override
            public void onRecordError(int errorCode) {
                Log.d("RecordPlugin", "onRecordError");
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", errorCode);
                params.put("errorMsg", ResHelper.getString(R.string.record_msg_record_error));
                getMethodChannel()
                        .invokeMethod("onRecordError", params);
            }

            // Type 2 marks a picture; per the handleRecordFile doc the two numbers travel on as
            // width and height.
            @Override
            public void onPictureBack(String outPath, int totalSpend, int itemSpend) {
                Log.d("RecordPlugin", "onPictureBack");
                handleRecordFile(outPath, 2, totalSpend, itemSpend);
            }

            // Clears recordFinished so a later completeRecord stops before combining, then answers
            // the pending startRecord.
            @Override
            public void onRecordStart() {
                Log.d("RecordPlugin", "onRecordStart");
                recordFinished = false;
                // 返回录制是否成功
                resultHelper.handleResult("startRecord", true, null);
            }

            // The duration and finished flag are stored before a pending combine runs, so the
            // combine starts only after the segment is closed.
            @Override
            public void onRecordFinish() {
                Log.d("RecordPlugin", "onRecordFinish");
                recordedDuration = recorder.getRecordDuration();
                recordFinished = true;
                resultHelper.handleResult("stopRecord", true, null);

                // 若有待执行的合成，录制结束后执行
                if(combinePending) {
                    recorder.combine();
                    combinePending = false;
                }
            }

            // Adds the live segment time to the finished total, e.g. 5000 already recorded plus
            // 1200 gives recordTime 6200, then runs the throttled storage check.
            @Override
            public void onRecordProgress(long duration) {
                long total = recordedDuration + duration;
                Log.d("RecordPlugin",
                        "onRecordProgress - cur -- " + recordedDuration + " +  " + duration
                                + " -- total = " + total);
                Map<String, Object> params = new HashMap<>();
                params.put("recordTime", total);
                getMethodChannel()
                        .invokeMethod("onRecordProgress", params);
                checkStorageSpace();
            }

            // Forwarded to Dart as onReachMin with no arguments.
            @Override
            public void onReachMin() {
                Log.d("RecordPlugin", "onReachMin");
                getMethodChannel()
                        .invokeMethod("onReachMin", null);
            }
        });
    }

    /**
     * type:
     * 1 -> 视频
     * 2 -> 图片
     *
     * @param outPath    文件路径
     * @param type       合成视频/拍摄图片
     * @param totalSpend 图片宽度（仅图片）
     * @param itemSpend  图片高度（仅图片）
     */
    private void handleRecordFile(String outPath,
                                  int type,
                                  int totalSpend,
                                  int itemSpend) {

        // When media saving is on, the file is copied on the io scheduler and answered on the main
        // thread; otherwise it is answered directly, picture or video by type. The flag is cleared
        // right after scheduling, which does not affect the copy because its lambdas use only the
        // parameters.
        if(recordSaveMedia != null && recordSaveMedia) {
            // 需要保存媒体文件时，先复制文件
            Observable.just(outPath)
                    .subscribeOn(Schedulers.io())
                    .map(obtPath -> copyVideoForUpload(type, outPath))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(newVideoPath -> {
                        // 返回复制后的 newVideoPath
                        onCopiedResult(type, totalSpend, itemSpend, newVideoPath);
                    }, throwable -> {
                        onCopyError(type, throwable);
                    });
        } else {
            if(type == 2) {
                replyPicture(outPath, totalSpend, itemSpend);
            } else {
                replyRecord(outPath);
            }
        }
        recordSaveMedia = false;
    }

    /**
     * A copy failure answers takePicture for type 2 and completeRecord otherwise, always with
     * errorCode 10001.
     */
    private void onCopyError(int type,
                             Throwable throwable) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", 10001);
        resultHelper.handleResult(type == 2 ?
                "takePicture" : "completeRecord", false, params);
    }

    /**
     * Writes the thumbnail synchronously on the calling thread into the video's own directory,
     * named by timestamp plus "thumbnail" with no extension.
     */
    private static Observable<String> createThumbnail(String videoPath) {
        String pathParent = new File(videoPath).getParent();
        String saveOutPath = pathParent + File.separator + System.currentTimeMillis() + "thumbnail";
        ThumbnailUtil.getThumbnail(videoPath, saveOutPath, ThumbnailUtil.TYPE_VIDEO);
        return Observable.just(saveOutPath);
    }

    /**
     * Success carries result true and the thumbnail path under loadThumbnail.
     */
    private static void replyThumbnail(Map<String, Object> params,
                                       MethodChannel.Result result,
                                       String obtPath) throws Throwable {
        params.put("result", true);
        params.put("loadThumbnail", obtPath);
        result.success(params);
    }

    /**
     * The throwable is not forwarded; Dart only sees result false.
     */
    private static void replyThumbnailError(Map<String, Object> params,
                                            MethodChannel.Result result,
                                            Throwable throwable) throws Throwable {
        params.put("result", false);
        result.success(params);
    }

    /**
     * Thumbnail creation runs on the io scheduler through flatMap, and either outcome answers the
     * channel result on the main thread.
     */
    private void loadThumbnail(String videoPath,
                               @NonNull MethodChannel.Result result) {
        Map<String, Object> params = new HashMap<>();
        if(TextUtils.isEmpty(videoPath)) {
            params.put("result", false);
            result.success(params);
        } else {
            Observable.just(videoPath)
                    .observeOn(Schedulers.io())
                    .flatMap(item -> {
                        return createThumbnail(item);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(obtPath -> replyThumbnail(params, result, obtPath),
                            throwable -> replyThumbnailError(params, result, throwable));
        }
    }

    /**
     * Routes the copied path to the picture or video reply, keeping the picture's two size values.
     */
    private void onCopiedResult(int type,
                                int totalSpend,
                                int itemSpend,
                                String newVideoPath) throws Throwable {
        if(type == 2) {
            replyPicture(newVideoPath, totalSpend, itemSpend);
        } else {
            replyRecord(newVideoPath);
        }
    }

    /**
     * The record type is passed as a decimal string, e.g. 2 becomes "2"; a null copy result
     * returns an empty string instead of throwing.
     */
    private static String copyVideoForUpload(int recordType,
                                             String outPath) throws Throwable {
        // 复制文件用于上传，失败时返回空字符串
        RecordUploadFileUtil.CopyVideoInfo uploadFile = RecordUploadFileUtil.copyVideoFile(outPath,
                "",
                recordType + "", true);
        if(uploadFile != null) {
            return uploadFile.videoNewPath;
        }
        return "";
    }

    /**
     * Holds a touch point as fractions of the screen width and height.
     */
    public static
    class FocusPoint {
        public float xRatio = 0;
        public float yRatio = 0;
    }

    /**
     * Converts each coordinate with dip2px and divides by the screen size, e.g. 360 px on a 1080
     * px wide screen gives xRatio 0.333.
     */
    private FocusPoint toFocusPoint(double x,
                                    double y) {
        FocusPoint result = new FocusPoint();
        /**
         * 将 dp 坐标转为相对屏幕宽、高的比例
         */
        result.xRatio = DisplayUtil.dip2px(appContext, (float) x)
                / (float) DisplayUtil.getScreenPoint(appContext).x;
        result.yRatio = DisplayUtil.dip2px(appContext, (float) y)
                / (float) DisplayUtil.getScreenPoint(appContext).y;
        return result;
    }

    /**
     * 释放Record源
     */
    private void releaseRecord() {
        // Releases the recorder, pending results, rotation helper and shared surface, then resets
        // counters, drops the focus listener and releases the wake lock.
        if(recorder != null) {
            recorder.destroy();
        }
        if(resultHelper != null) {
            resultHelper.release();
        }
        if(rotateHelper != null) {
            rotateHelper.destroy();
            rotateListener = null; // RotateListener 置空
        }
        surfaceViewHelper.clear();
        resetRecordState();
        afChangeListener = null;
        releaseWakeLock();
    }

    /**
     * Safe to call repeatedly because the field is nulled after release.
     */
    private void releaseWakeLock() {
        if(wakeLock != null) {
            DeviceUtil.releaseScreenWakeLock(wakeLock, "RecordPlugin");
            wakeLock = null;
        }
    }

    /**
     * Clearing lastStorageCheckTime makes the first progress event of the next recording check
     * storage at once.
     */
    private void resetRecordState() {
        recordFinished = false;
        rotateModel = null;
        recordedDuration = 0;
        lastStorageCheckTime = 0;
    }

    /**
     * Null until startRecord or takePicture sets it, where a missing argument becomes true;
     * handleRecordFile sets it back to false after each output.
     */
    @Nullable
    private Boolean recordSaveMedia;
    /**
     * Width and height swap when rotateModel is left or right, e.g. a 720x1280 recording is
     * reported as 1280x720; mediaSize is the file size of the output.
     */
    private void replyRecord(String outputPath) {
        RecordInfo recordInfo = recorder.getRecordInfo();
        int videoWidth = recordInfo.videoWidth;
        int videoHeight = recordInfo.videoHeight;
        Map<String, Object> params = new HashMap<>();
        params.put("outputPath", outputPath);
        // 横屏时将width和height互换
        params.put("videoWidth",
                isSideRotate(rotateModel) ? videoHeight : videoWidth);
        params.put("videoHeight",
                !isSideRotate(rotateModel) ? videoHeight : videoWidth);
        params.put("mediaSize", FileUtils.getFileSize(outputPath));
        resultHelper.handleResult("completeRecord", true, params);
    }

    /**
     * Unlike replyRecord, the given sizes are reported as they are, with no rotation swap.
     */
    private void replyPicture(String outputPath, int videoWidth, int videoHeight) {
        Map<String, Object> params = new HashMap<>();
        params.put("outputPath", outputPath);
        params.put("videoWidth", videoWidth);
        params.put("videoHeight", videoHeight);
        params.put("mediaSize", FileUtils.getFileSize(outputPath));
        resultHelper.handleResult("takePicture", true, params);
    }

    /**
     * Returns false for null and for any model other than ROTATE_LEFT or ROTATE_RIGHT.
     */
    private boolean isSideRotate(ScreenRotateHelper.RotateModel model) {
        return ScreenRotateHelper.RotateModel.ROTATE_RIGHT == model
                || ScreenRotateHelper.RotateModel.ROTATE_LEFT == model;
    }

    /**
     * 注册 SDK License，成功后初始化录制
     *
     * @param method 调用的方法名
     * @param call   初始化参数
     */
    private void initSdk(String method,
                         MethodCall call) {
        // License failure answers the pending call as failed with no error details; success
        // continues to startRecording with the same method name and arguments.
        AlivcSdkCore.registerAsync(appContext,
                new AlivcSdkConfig(),
                new ILicenseNativeInitCallback() {
            @Override
            public void onSuccess(String base64License,
                                  long startTime,
                                  long endTime,
                                  long current) {
                startRecording(method, call);
            }

            @Override
            public void onError(int code,
                                String msg) {
                resultHelper.handleResult(method, false, null);
            }
        });
    }

    /**
     * 清空录制目录，创建录制器并绑定回调
     */
    private void startRecording(String method, MethodCall call) {
        // Deleting and recreating the directory removes every earlier segment, so this runs only
        // on initRecord.
        String recordPath = PathUtil.getRecordVideoPath(appContext);
        FileUtils.delete(recordPath);
        FileUtils.mkDirs(recordPath);
        rotateHelper = new ScreenRotateHelper(appContext, rotateListener);
        // Starts rotation tracking from ROTATE_TOP before the recorder is configured.
        rotateHelper.init(ScreenRotateHelper.RotateModel.ROTATE_TOP);
        configureRecorder(appContext, recordPath, call);
        bindRecordCallback();
        resultHelper.handleResult(method, true, null);
    }

    /**
     * @param focus 是否请求焦点
     */
    public void requestFocus(boolean focus) {
        // Gain requests STREAM_MUSIC with AUDIOFOCUS_GAIN; release abandons focus for the same
        // listener object.
        if(RecordPlugin.appContext == null) {
            return;
        }
        AudioManager audioManager =
                (AudioManager)RecordPlugin.appContext.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null) {
            return;
        }
        if(focus) {
            // 音乐播放焦点
            audioManager.requestAudioFocus(afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Detaches the handler and nulls the static channel, after which getMethodChannel returns
     * null.
     */
    public static
    void unRegisterPlugin() {
        if(methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
    }

    /**
     * 监测存储空间，不足就停止录制
     */
    private void checkStorageSpace() {
        // Checks at most once every 3000 ms of elapsedRealtime: a progress event at 7500 after a
        // check at 5000 is skipped, one at 8100 checks. Short storage stops the recorder and sends
        // onRecordError with errorCode 10001.
        long curTime = SystemClock.elapsedRealtime();
        if(curTime - lastStorageCheckTime > 3000) {
            lastStorageCheckTime = curTime;
            if(!StorageUtil.isVideoStorageEnough()) {
                recorder.stop();
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", 10001);
                params.put("errorMsg", ResHelper.getString(R.string.record_msg_storage_not_enough));
                getMethodChannel()
                        .invokeMethod("onRecordError", params);
            }
        }
    }
}
