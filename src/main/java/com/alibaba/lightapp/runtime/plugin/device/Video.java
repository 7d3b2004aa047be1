/*
 * Records, uploads, plays and downloads videos for light-app script callers, answering each action
 * through its callback id. startRecord stores the callback id and a maximum duration, then opens
 * the recorder with request code 10. onActivityResult copies the recorder's files into a cache
 * folder on a worker thread, uploads the cover and then the video, and reports mediaId, duration,
 * thumbnail URL and size to the stored record callback. Uploads and downloads are remembered in
 * preferences as mediaId mapped to local path, and play and download read that mapping. onCreate
 * must run first because it sets mContext, which nearly every step uses.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends Plugin {
    /**
     * Static hook checked at the top of every method: when AndroidInstantRuntime.support accepts
     * the method's key, the receiver and arguments are passed to ipc$dispatch, its result is
     * returned, and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Host activity, set only in onCreate. It launches the recorder, supplies the cache and files
     * directories, and gives the application context used for the preference mapping.
     */
    private Activity mContext;
    /**
     * Id last passed to play, written only there.
     */
    private String mCurrentPlayLocalId;
    private String mPlayEndCallbackId;
    /**
     * Shared by startRecord and the whole copy and upload chain. A second startRecord before the
     * first chain ends replaces it, so the earlier recording's result goes to the newer callback.
     */
    private String mRecordCallbackId;
    /**
     * Maximum duration passed to the recorder. It is recomputed on every startRecord and defaults
     * to 30.
     */
    private int mVideoDuration = 30;
    /**
     * Created lazily by showLoadingDialog and reused for every later recording.
     */
    private ProgressDialog mLoadingDialog;

    @Override // com.alibaba.lightapp.runtime.Plugin
    public void onCreate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72521")) {
            change.ipc$dispatch("72521", new Object[]{this});
            return;
        }
        // The plugin's context must be an Activity, because it is used to start the recorder and
        // to receive onActivityResult. Any other context makes creation throw.
        super.onCreate();
        Context context = getContext();
        if (context instanceof Activity) {
            this.mContext = (Activity) context;
            return;
        }
        throw new RuntimeException("context must be activity");
    }

    @NeedsPermission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})
    @PluginAction(async = true)
    public ActionResponse startRecord(final ActionRequest actionRequest) {
        int duration;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72536")) {
            return (ActionResponse) change.ipc$dispatch("72536", new Object[]{this, actionRequest});
        }
        // optInt gives 0 when maxDuration is missing or not numeric, and the check below turns any
        // value of 0 or less into 30. For example, 15 stays 15, while -5 or an absent key becomes
        // 30.
        this.mVideoDuration = actionRequest.args.optInt("maxDuration");
        this.mRecordCallbackId = actionRequest.callbackId;
        int requestedDuration = this.mVideoDuration;
        if (requestedDuration > 0) {
            duration = requestedDuration;
        } else {
            duration = 30;
        }
        this.mVideoDuration = duration;
        // The recorder is opened on the UI thread with request code 10. onActivityResult matches
        // that same literal, so changing one without the other drops every result.
        runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "72397")) {
                    $ipChange.ipc$dispatch("72397", new Object[]{this});
                    return;
                }
                IMInterface.getInterfaceImpl().startVideoRecording(Video.this.mContext, 10, Video.this.mVideoDuration);
            }
        });
        // The real answer arrives later through mRecordCallbackId, once the upload finishes or
        // fails.
        return ActionResponse.furtherResponse();
    }

    /**
     * Shows the loading indicator, building it once from the loading string resource and reusing
     * it afterwards. It is posted to the UI thread by the recording worker.
     */
    private void showLoadingDialog() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72533")) {
            change.ipc$dispatch("72533", new Object[]{this});
            return;
        }
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = DDProgressDialog.show(getContext(), null, getContext().getString(R.string.loading), true, true);
        }
        this.mLoadingDialog.show();
    }

    /**
     * Dismisses only an existing dialog that is showing, so the upload callbacks can call it even
     * if no dialog was ever shown.
     */
    private void dismissLoadingDialog() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72501")) {
            change.ipc$dispatch("72501", new Object[]{this});
        } else if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }
    }

    @Override // com.alibaba.lightapp.runtime.Plugin
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72513")) {
            change.ipc$dispatch("72513", new Object[]{this, requestCode, resultCode, intent});
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. Any other result for request code 10 is reported as a
        // cancelled recording, and other request codes are left to the superclass.
        if (resultCode == -1 && requestCode == 10) {
            // Copying and deleting files happens on a separate worker thread so the UI thread is
            // not blocked by file I/O.
            AndTools.createThread(TAG, 1).start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "72462")) {
                        $ipChange.ipc$dispatch("72462", new Object[]{this});
                        return;
                    }
                    // Paths written by the recorder to a temporary location. They are copied into
                    // this plugin's own folder before upload.
                    String tempVideoPath = intent.getExtras().getString("tempVideoPath");
                    String tempCoverPath = intent.getExtras().getString("tempCoverPath");
                    intent.getExtras().getInt("videoWidth");
                    intent.getExtras().getInt("videoHeight");
                    // Duration as reported by the recorder. It is passed unchanged into the final
                    // result JSON.
                    final int duration = intent.getExtras().getInt("videoDuration");
                    // Falls back to internal cache when external cache storage is not available.
                    File externalCacheDir = Video.this.mContext.getExternalCacheDir();
                    if (externalCacheDir == null) {
                        externalCacheDir = Video.this.mContext.getCacheDir();
                    }
                    // Creates the shared videoRecordTemp folder on first use; later recordings
                    // reuse it.
                    File file = new File(externalCacheDir.getAbsolutePath() + File.separator + "videoRecordTemp");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Both file names come from the current time in milliseconds, with .mp4 for
                    // the video and .jpg for the cover.
                    final String videoPath = externalCacheDir.getAbsolutePath() + File.separator + "videoRecordTemp" + File.separator + System.currentTimeMillis() + ".mp4";
                    final String coverPath = externalCacheDir.getAbsolutePath() + File.separator + "videoRecordTemp" + File.separator + System.currentTimeMillis() + ".jpg";
                    if (!TextUtils.isEmpty(tempVideoPath)) {
                        File tempVideoFile = new File(tempVideoPath);
                        // If the recorder's temporary file is gone, the method fails
                        // mRecordCallbackId and returns.
                        if (!tempVideoFile.exists()) {
                            Video.this.fail(Plugin.buildErrorResult(3, "record video file not found"), Video.this.mRecordCallbackId);
                            return;
                        }
                        // When the copy fails, no upload starts, the loading dialog is never shown
                        // and the record callback is failed.
                        if (FileUtil.copyFile(tempVideoFile, new File(videoPath))) {
                            // The size is read from the temporary file after the copy and before
                            // the delete, so it measures the same bytes that will be uploaded.
                            final long videoSize = tempVideoFile.length();
                            tempVideoFile.delete();
                            // The dialog must be shown on the UI thread, so the worker posts the
                            // call there. The dialog stays up until uploadVideo's observer
                            // dismisses it.
                            Video.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Video.this.showLoadingDialog();
                                }
                            });
                            // The cover is optional. If it has no path, is missing, or cannot be
                            // copied, the video is uploaded alone with a null thumbnail URL.
                            if (!TextUtils.isEmpty(tempCoverPath)) {
                                File tempCoverFile = new File(tempCoverPath);
                                if (tempCoverFile.exists() && FileUtil.copyFile(tempCoverFile, new File(coverPath))) {
                                    tempCoverFile.delete();
                                    // Upload the cover first, then the video with the cover's URL
                                    UploadService.getInstance().doUploadFile(coverPath, new UploadObserver() {
                                        private static transient IpChange $ipChange;

                                        @Override // com.alibaba.wukong.upload.UploadObserver
                                        public void onUploadFail(String localPath, int errorCode, String errorMessage) {
                                            if (AndroidInstantRuntime.support($ipChange, "72442")) {
                                                $ipChange.ipc$dispatch("72442", new Object[]{this, localPath, errorCode, errorMessage});
                                                return;
                                            }
                                            Video.this.uploadVideo(videoPath, null, duration, videoSize);
                                        }

                                        @Override // com.alibaba.wukong.upload.UploadObserver
                                        public void onUploadFinished(String localPath, String mediaId, String result) {
                                            String thumbUrl;
                                            if (AndroidInstantRuntime.support($ipChange, "72445")) {
                                                $ipChange.ipc$dispatch("72445", new Object[]{this, localPath, mediaId, result});
                                                return;
                                            }
                                            // Turns the uploaded cover's mediaId into an HTTP URL.
                                            // If encoding fails, the error is traced and an empty
                                            // string is used, so the result then carries an empty
                                            // videoThumbUrl instead of none.
                                            try {
                                                thumbUrl = MediaIdManager.transferToHttpUrl(mediaId);
                                            } catch (MediaIdEncodingException e) {
                                                TraceUtils.trace("lightapp", Plugin.TAG, StringUtils.getAppendString("MediaIdEncodingException ", e.getMessage()));
                                                e.printStackTrace();
                                                thumbUrl = "";
                                            }
                                            Video.this.uploadVideo(videoPath, thumbUrl, duration, videoSize);
                                        }

                                        @Override // com.alibaba.wukong.upload.UploadObserver
                                        public void updateUploadProgress(String localPath, int progress, int uploadedSize, int totalSize) {
                                            if (AndroidInstantRuntime.support($ipChange, "72449")) {
                                                $ipChange.ipc$dispatch("72449", new Object[]{this, localPath, progress, uploadedSize, totalSize});
                                            }
                                        }
                                    });
                                    // Returns so that the cover-less upload below does not start a
                                    // second upload of the same video.
                                    return;
                                }
                            }
                            Video.this.uploadVideo(videoPath, null, duration, videoSize);
                        } else {
                            // Copy failure: the temporary recording is kept and no dialog or
                            // upload is started.
                            Video.this.fail(Plugin.buildErrorResult(3, "copy video file error"), Video.this.mRecordCallbackId);
                        }
                    } else {
                        // Reached when the recorder returned no video path at all.
                        Video.this.fail(Plugin.buildErrorResult(3, "record video file not found"), Video.this.mRecordCallbackId);
                    }
                }
            });
        } else if (requestCode == 10) {
            // A non-OK result for the recording request fails the stored record callback.
            fail(Plugin.buildErrorResult(3, "record video cancelled"), this.mRecordCallbackId);
        }
    }

    /**
     * Last step of a recording: uploads the copied video and answers mRecordCallbackId. On success
     * it stores mediaId mapped to videoPath, so play and download can later find the local file by
     * mediaId. On failure it passes the upload error message to the callback.
     */
    private void uploadVideo(final String videoPath, final String thumbUrl, final int duration, final long videoSize) {
        if (!AndroidInstantRuntime.support($ipChange, "72539")) {
            UploadService.getInstance().doUploadFile(videoPath, new UploadObserver() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.wukong.upload.UploadObserver
                public void updateUploadProgress(String localPath, int progress, int uploadedSize, int totalSize) {
                    if (AndroidInstantRuntime.support($ipChange, "72482")) {
                        $ipChange.ipc$dispatch("72482", new Object[]{this, localPath, progress, uploadedSize, totalSize});
                    }
                }

                @Override // com.alibaba.wukong.upload.UploadObserver
                public void onUploadFinished(String localPath, String mediaId, String result) {
                    if (AndroidInstantRuntime.support($ipChange, "72477")) {
                        $ipChange.ipc$dispatch("72477", new Object[]{this, localPath, mediaId, result});
                        return;
                    }
                    // The dialog shown by the recording worker is dismissed on both outcomes
                    // before the callback is answered.
                    Video.this.dismissLoadingDialog();
                    // This mapping is the only link from a mediaId to a local file. play depends
                    // on it, and download skips the network when it is present.
                    PreferenceUtils.setString(Video.this.mContext.getApplicationContext(), mediaId, videoPath);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("mediaId", mediaId);
                        jSONObject.put("duration", duration);
                        // Android's JSONObject.put removes the key when the value is null, so a
                        // recording without a cover yields JSON with no videoThumbUrl key.
                        jSONObject.put("videoThumbUrl", thumbUrl);
                        jSONObject.put("videoSize", videoSize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Video.this.fail(Plugin.buildErrorResult(3, e.getMessage()), Video.this.mRecordCallbackId);
                    }
                    Video.this.success(jSONObject, Video.this.mRecordCallbackId);
                }

                @Override // com.alibaba.wukong.upload.UploadObserver
                public void onUploadFail(String localPath, int errorCode, String errorMessage) {
                    if (AndroidInstantRuntime.support($ipChange, "72471")) {
                        $ipChange.ipc$dispatch("72471", new Object[]{this, localPath, errorCode, errorMessage});
                        return;
                    }
                    // Dismissed before the failure is reported, matching the success path.
                    Video.this.dismissLoadingDialog();
                    Video.this.fail(Plugin.buildErrorResult(3, errorMessage), Video.this.mRecordCallbackId);
                }
            });
        } else {
            $ipChange.ipc$dispatch("72539", new Object[]{this, videoPath, thumbUrl, duration, videoSize});
        }
    }

    @PluginAction(async = true)
    public ActionResponse play(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72526")) {
            return (ActionResponse) change.ipc$dispatch("72526", new Object[]{this, actionRequest});
        }
        try {
            // getString throws JSONException when localAudioId is absent; the catch below turns
            // that into a failed callback.
            this.mCurrentPlayLocalId = actionRequest.args.getString("localAudioId");
            final String localPath = PreferenceUtils.getString(this.mContext.getApplicationContext(), this.mCurrentPlayLocalId);
            // videoSize falls back to the vidoeSize key read as an int. For example, {"vidoeSize":
            // 2048} gives 2048, and when both keys are absent the size is 0.
            final long videoSize = actionRequest.args.optLong("videoSize", actionRequest.args.optInt("vidoeSize"));
            final String videoThumbUrl = actionRequest.args.optString("videoThumbUrl");
            if (!TextUtils.isEmpty(localPath)) {
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "72435")) {
                            $ipChange.ipc$dispatch("72435", new Object[]{this});
                            return;
                        }
                        IMInterface.getInterfaceImpl().playVideo(Video.this.mContext, localPath, videoSize, videoThumbUrl);
                    }
                });
                // Success is reported once playback has been posted to the UI thread, before the
                // player actually starts.
                success(actionRequest.callbackId);
            } else {
                fail(Plugin.buildErrorResult(3, "play error because the mediaId can not found"), actionRequest.callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(3, e.getMessage()), actionRequest.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse download(final ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72504")) {
            return (ActionResponse) change.ipc$dispatch("72504", new Object[]{this, actionRequest});
        }
        try {
            final String mediaId = actionRequest.args.getString("mediaId");
            // A non-empty stored path means the media was uploaded or downloaded before, so no
            // request is made. The stored file itself is not checked for existence.
            if (!TextUtils.isEmpty(PreferenceUtils.getString(this.mContext.getApplicationContext(), mediaId))) {
                success(buildDownloadAudioValue(mediaId), actionRequest.callbackId);
            } else {
                // Throws MediaIdEncodingException for an id that cannot be converted; that failure
                // is handled by the second catch below.
                String transferToHttpUrl = MediaIdManager.transferToHttpUrl(mediaId);
                // The request object comes from the Doraemon artifact registry. The receiver is
                // attached before start so that no callback is missed.
                Request downloadRequest = (Request) Doraemon.getArtifact("REQUEST");
                downloadRequest.setRequestUrl(transferToHttpUrl).setResponseReceiver(new ResponseReceiver() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.doraemon.request.ResponseReceiver
                    public void onRequestStarted(Request request) {
                        if (AndroidInstantRuntime.support($ipChange, "72427")) {
                            $ipChange.ipc$dispatch("72427", new Object[]{this, request});
                        }
                    }

                    @Override // com.alibaba.doraemon.request.ResponseReceiver
                    public void onRequestFinsh(Request request, Response response) {
                        if (AndroidInstantRuntime.support($ipChange, "72414")) {
                            $ipChange.ipc$dispatch("72414", new Object[]{this, request, response});
                        } else if (response.isSuccess()) {
                            InputStream inputStream = null;
                            try {
                                inputStream = response.getResponseBody();
                                // The mapping is written only after the whole body has been
                                // copied, so a failed copy never leaves a mediaId pointing at a
                                // partial file. An IOException during the copy comes back as a
                                // RuntimeException and is caught below.
                                File recordFile = Video.this.createRecordFile();
                                Video.this.inputStream2File(inputStream, recordFile);
                                PreferenceUtils.setString(Video.this.getContext().getApplicationContext(), mediaId, recordFile.getAbsolutePath());
                                Video.this.success(Video.this.buildDownloadAudioValue(mediaId), actionRequest.callbackId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Video.this.fail(Plugin.buildErrorResult(3, e.getMessage()), actionRequest.callbackId);
                            } finally {
                                // Closes the body if a step before the copy threw.
                                // inputStream2File also closes it on the normal path.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            Video.this.fail(Plugin.buildErrorResult(3, "download error"), actionRequest.callbackId);
                        }
                    }

                    @Override // com.alibaba.doraemon.request.ResponseReceiver
                    public void onProgressChange(Request request, long current, long total) {
                        if (AndroidInstantRuntime.support($ipChange, "72406")) {
                            $ipChange.ipc$dispatch("72406", new Object[]{this, request, current, total});
                        }
                    }
                });
                downloadRequest.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(3, e.getMessage()), actionRequest.callbackId);
        } catch (MediaIdEncodingException e2) {
            e2.printStackTrace();
            fail(Plugin.buildErrorResult(3, e2.getMessage()), actionRequest.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Builds the {"localVideoId": id} result shared by both success paths of download. A
     * JSONException here is only printed, so the object may come back empty.
     */
    private JSONObject buildDownloadAudioValue(String localVideoId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72493")) {
            return (JSONObject) change.ipc$dispatch("72493", new Object[]{this, localVideoId});
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("localVideoId", localVideoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Size of the pooled buffer that inputStream2File copies through.
     */
    public static final int BUFFER_SIZE = 1024;
    private static final int DEFAULT_MAX_DURATION = 30;
    private static final String VIDEO_DOWNLOAD_DIR = "JS_VIDEO";
    /**
     * Same value as the literal 10 used in startRecord and onActivityResult.
     */
    private static final int REQUEST_CODE_VIDEO_RECORD = 10;

    /**
     * Chooses the download target. It uses external private files storage when PermissionCompat
     * reports it available and it is non-null, otherwise internal files storage. Inside that it
     * ensures a JS_VIDEO folder and returns a new record<millis>.amr path there; the file itself
     * is created later by the output stream.
     */
    private File createRecordFile() {
        File externalFilesDir;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72497")) {
            return (File) change.ipc$dispatch("72497", new Object[]{this});
        }
        if (PermissionCompat.isExternalPrivateDirIsAvailable(this.mContext)) {
            externalFilesDir = this.mContext.getExternalFilesDir("");
            if (externalFilesDir == null) {
                externalFilesDir = this.mContext.getFilesDir();
            }
        } else {
            externalFilesDir = this.mContext.getFilesDir();
        }
        // Uses the same folder name as VIDEO_DOWNLOAD_DIR.
        File file = new File(externalFilesDir.getAbsolutePath(), "JS_VIDEO");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return new File(file, "record" + System.currentTimeMillis() + ".amr");
    }

    /**
     * Copies the stream into the file in chunks of up to BUFFER_SIZE bytes until read returns -1,
     * writing only the count actually read. The pooled buffer is always returned and both streams
     * are always closed in finally.
     */
    private void inputStream2File(InputStream inputStream, File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72508")) {
            change.ipc$dispatch("72508", new Object[]{this, inputStream, file});
            return;
        }
        byte[] buffer = null;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            buffer = ByteArrayPool.getBuf(BUFFER_SIZE);
            while (true) {
                // A 2500-byte body, for example, is read as 1024, 1024 and 452 bytes, then -1 ends
                // the loop.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // IOException is rethrown unchecked so download's catch fails the callback. Other
            // exceptions are only printed, and the caller then continues as if the copy succeeded.
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ByteArrayPool.returnBuf(buffer);
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
    }
}
