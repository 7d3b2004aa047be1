/*
 * Exposes audio actions to a script page through the plugin runtime: downloading audio by media id
 * into a local file, playing, pausing, resuming and stopping it, recording and uploading a voice
 * clip, and asking for speech-to-text of an uploaded clip. Preferences map each media id to a
 * local absolute path. Download and upload write that mapping and play reads it, so play works
 * only for ids that went through one of them here. Callback ids registered by onPlayEnd,
 * onRecordEnd and stopRecord sit in fields until the player or recorder listeners consume them and
 * reset them to empty. Player and recorder calls run on the UI thread against the one AudioManager
 * made in onCreate.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.plugin.AudioManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.VoiceTranslate;
import com.alibaba.wukong.im.VoiceTranslateData;
import com.alibaba.wukong.upload.UploadObserver;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频播放、录入功能
 */
public class Audio extends Plugin {

    /**
     * Created in onCreate and shared by every play, record and upload path; only onPause checks it
     * for null.
     */
    private AudioManager mAudioManager;
    /**
     * Consumed and reset to "" by the first completion or error from the player listener, so each
     * registration fires at most once; a second onPlayEnd before that replaces the first id, which
     * then never fires.
     */
    private String mPlayEndCallbackId; // 播放结束的回调id
    /**
     * Used only when no stopRecord id is pending; cleared after any record completion and after an
     * error it receives.
     */
    private String mRecordCallbackId; // 录音结束的回调id
    private String mStopRecordCallbackId; // 停止录音结束回调id
    /**
     * pause, resume and stop act only when their localAudioId equals this; play sets it before
     * looking up the path, so even a play that fails replaces it.
     */
    private String mCurrentPlayLocalId; // 当前需要播放的localId
    /**
     * Overwritten by each translateVoice call; the shared listener reports to whatever id this
     * holds when a result arrives.
     */
    private String mTranslateCallbackId; // 翻译回调
    private VoiceTranslate.VoiceTranslateEventListener mTranslateListener; // 翻译结果监听

    /**
     * Requested size of the pooled copy buffer in inputStream2File; each read may fill less, and
     * only the bytes read are written.
     */
    public static final int BUFFER_SIZE = 1024;
    /**
     * Subdirectory that createRecordFile makes under the chosen files directory.
     */
    private static final String AUDIO_DOWNLOAD_DIR = "JS_AUDIO";
    /**
     * Built on the first showLoadingDialog and reused, so upload and translation share one dialog.
     */
    private DDProgressDialog mLoadingDialog;
    /**
     * Prepended to a media id to form the translation entity id; the translation listener strips
     * it again before reporting.
     */
    private static final String ENTITYID_PREFIX = "open_api_";

    /**
     * The media id doubles as the local audio id, which is why play can take this value and look
     * it up as a preference key.
     */
    private JSONObject buildDownloadAudioValue(String localAudioId) {
        JSONObject value = new JSONObject();
        try {
            value.put("localAudioId", localAudioId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @PluginAction(async = false)
    public ActionResponse download(final ActionRequest req) {
        try {
            final String mediaId = req.args.getString("mediaId");
            String localPath = PreferenceUtils.getString(getContext().getApplicationContext(),
                    mediaId);
            // A cached path means this id was downloaded or uploaded before, so success is sent
            // without any network request; whether the file still exists is not checked.
            if (!TextUtils.isEmpty(localPath)) {
                success(buildDownloadAudioValue(mediaId), req.callbackId);
            } else {
                // Turns the media id into a fetchable URL; an id it cannot decode throws
                // MediaIdEncodingException, handled at the bottom.
                String httpUrl = MediaIdManager.transferToHttpUrl(mediaId);
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.setRequestUrl(httpUrl).setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onRequestStarted(Request request) {

                    }

                    @Override
                    public void onRequestFinsh(Request request, Response response) {
                        if (response.isSuccess()) {
                            InputStream inputStream = null;
                            try {
                                inputStream = response.getResponseBody();
                                // Each download gets a fresh timestamped file, and the preference
                                // entry for the media id is pointed at it, replacing any earlier
                                // path.
                                File localFile = createRecordFile();
                                inputStream2File(inputStream, localFile);
                                String absolutePath = localFile.getAbsolutePath();
                                PreferenceUtils.setString(getContext().getApplicationContext(),
                                        mediaId, absolutePath);
                                // Success is sent only after the path is stored, so a play call
                                // made in response finds it.
                                success(buildDownloadAudioValue(mediaId), req.callbackId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Also catches the RuntimeException that inputStream2File throws
                                // for I/O errors, and failures while creating the file.
                                fail(Plugin.buildErrorResult(
                                        3, e.getMessage()), req.callbackId);
                            } finally {
                                // inputStream2File already closes the stream; this close also
                                // covers the case where createRecordFile throws before the copy
                                // starts.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // A non-success response stores nothing, so a later download of the
                            // same id tries the network again.
                            fail(Plugin.buildErrorResult(
                                    3, "download error"), req.callbackId);
                        }
                    }

                    @Override
                    public void onProgressChange(Request request, long l, long l1) {

                    }
                });
                request.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = e.getMessage();
            fail(Plugin.buildErrorResult(3, message), req.callbackId);
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(
                    3, e.getMessage()), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any action, since the actions call mAudioManager without a null check.
        mAudioManager = new AudioManager(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops playback when the page pauses.
        if (mAudioManager != null)
            mAudioManager.stop();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the VoiceTranslate singleton so it stops calling into this plugin after
        // destruction.
        if (mTranslateListener != null) {
            VoiceTranslate.getInstance().removeVoiceTranslateEventListener(mTranslateListener);
            mTranslateListener = null;
        }
        super.onDestroy();
    }

    @PluginAction(async = true)
    public ActionResponse onPlayEnd(final ActionRequest req) {
        // Only stores the id; the page hears nothing until playback completes or fails.
        mPlayEndCallbackId = req.callbackId;
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse onRecordEnd(final ActionRequest req) {
        // Only stores the id; it receives the upload result or record error only when no
        // stopRecord id is pending.
        mRecordCallbackId = req.callbackId;

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse pause(final ActionRequest req) {
        try {
            String localId = req.args.getString("localAudioId");
            // Compares with the id last passed to play, whether or not that play found a file.
            if (TextUtils.equals(mCurrentPlayLocalId, localId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.pause();
                    }
                });
                // Success is sent right after posting to the UI thread, before the player has
                // actually paused.
                success(req.callbackId);
                return ActionResponse.furtherResponse();
            } else {
                fail(Plugin.buildErrorResult(3,
                        "localId not equal the current Playing localId"), req.callbackId);
                return ActionResponse.furtherResponse();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(
                    3, e.getMessage()), req.callbackId);
            return ActionResponse.furtherResponse();
        }
    }

    @PluginAction(async = true)
    public ActionResponse play(final ActionRequest req) {
        try {
            // Stored before the lookup, so pause, resume and stop match this id even if the branch
            // below fails.
            mCurrentPlayLocalId = req.args.getString("localAudioId");
            final String localPath = PreferenceUtils.getString(getContext().getApplicationContext(),
                    mCurrentPlayLocalId);
            // An empty result means this id was never downloaded or uploaded through this plugin.
            if (!TextUtils.isEmpty(localPath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.play(localPath, new OnPlayListener() {

                            @Override
                            public void onRequestStart(String path) {
                            }

                            @Override
                            public void onRequestFinsh(String path, int bufferSize) {
                            }

                            @Override
                            public void onProgressListener(String path, int duration,
                                                           int currentDuration) {
                            }

                            @Override
                            public void onPlayStateListener(String path, int state) {
                                // state 6: playback completed
                                if (state == 6 && !TextUtils.isEmpty(mPlayEndCallbackId)) {
                                    // Cleared after reporting so later state events for the same
                                    // playback cannot fire the callback again.
                                    success(mPlayEndCallbackId);
                                    mPlayEndCallbackId = "";
                                }
                            }

                            @Override
                            public void onPlayErrorListener(String path, int errorCode,
                                                            String errorMsg) {
                                // fail to play
                                if (!TextUtils.isEmpty(mPlayEndCallbackId)) {
                                    // Playback errors go to the onPlayEnd callback, not to play's
                                    // own callback, which has already succeeded.
                                    fail(Plugin.buildErrorResult(3,
                                            errorMsg), mPlayEndCallbackId);
                                    mPlayEndCallbackId = "";
                                }
                            }
                        });
                    }
                });
                // play's own callback succeeds once playback is scheduled; the real end or error
                // comes through onPlayEnd.
                success(req.callbackId);
                return ActionResponse.furtherResponse();
            } else {
                fail(Plugin.buildErrorResult(3,
                        "play error because the mediaId can not found"), req.callbackId);
                return ActionResponse.furtherResponse();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(
                    3, e.getMessage()), req.callbackId);
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * Uses the external private files dir when it is reported available and getExternalFilesDir
     * returns non-null, otherwise internal storage; the name is record<millis>.amr, so two calls
     * in the same millisecond give the same file.
     */
    private File createRecordFile() {
        final Context context = getContext().getApplicationContext();
        File dir;
        if (PermissionCompat.isExternalPrivateDirIsAvailable(context)) {
            dir = context.getExternalFilesDir("");
            if (dir == null) {
                dir = context.getFilesDir();
            }
        } else {
            dir = context.getFilesDir();
        }

        String absolutePath = dir.getAbsolutePath();
        File audioDir = new File(absolutePath, AUDIO_DOWNLOAD_DIR);
        if (!audioDir.isDirectory()) {
            // The result of mkdirs is ignored; if the directory cannot be made, opening the
            // FileOutputStream fails and download reports the error.
            audioDir.mkdirs();
        }
        return new File(audioDir, "record" + System.currentTimeMillis() + ".amr");
    }

    /**
     * Copies until read returns -1. IOException is rethrown unchecked so download's catch reports
     * failure; any other exception is only logged and the method returns normally. Both streams
     * are closed here in every case.
     */
    private void inputStream2File(InputStream ins, File file) {

        OutputStream os = null;
        byte[] buffer = null;
        try {
            os = new FileOutputStream(file);

            // Taken from the shared pool and handed back in finally, including on failure.
            buffer = ByteArrayPool.getBuf(BUFFER_SIZE);

            int hasRead = 0;
            while ((hasRead = ins.read(buffer)) != -1) {
                os.write(buffer, 0, hasRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 释放byte
            ByteArrayPool.returnBuf(buffer);

            // 关闭输入流
            IOUtils.close(ins);

            // 关闭输出流
            IOUtils.close(os);
        }
    }

    @PluginAction(async = false)
    public ActionResponse resume(final ActionRequest req) {
        try {
            String localId = req.args.getString("localAudioId");
            // Same check as pause: resumes only the audio that play was last given.
            if (TextUtils.equals(mCurrentPlayLocalId, localId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.resume();
                    }
                });
                success(req.callbackId);
                return ActionResponse.furtherResponse();
            } else {
                fail(Plugin.buildErrorResult(3,
                        "localId not equal the current Playing localId"), req.callbackId);
                return ActionResponse.furtherResponse();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(
                    3, e.getMessage()), req.callbackId);
            return ActionResponse.furtherResponse();
        }
    }

    @NeedsPermission("android.permission.RECORD_AUDIO")
    @PluginAction(async = false)
    public ActionResponse startRecord(final ActionRequest req) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAudioManager.startRecord(new OnRecordListener() {

                    @Override
                    public void onRecordStart(String record) {
                    }

                    @Override
                    public void onRecordErrorListener(int errorCode, String errorMsg) {
                        // An error goes to only one callback: the stopRecord id if pending,
                        // otherwise the onRecordEnd id.
                        if (!TextUtils.isEmpty(mStopRecordCallbackId)) {
                            fail(Plugin.buildErrorResult(3,
                                    errorMsg), mStopRecordCallbackId);
                            mStopRecordCallbackId = "";
                        } else {
                            if (!TextUtils.isEmpty(mRecordCallbackId)) {
                                fail(Plugin.buildErrorResult(3,
                                        errorMsg), mRecordCallbackId);
                                mRecordCallbackId = "";
                            }
                        }
                    }

                    @Override
                    public void onRecordCompleted(String recordAbsoluetePath, List<Integer> amplitudes,
                                                  long duration) {
                        // The upload result likewise goes to a single id, preferring the
                        // stopRecord one.
                        if (!TextUtils.isEmpty(mStopRecordCallbackId)) {
                            uploadVoice(mStopRecordCallbackId);
                        } else {
                            if (!TextUtils.isEmpty(mRecordCallbackId)) {
                                uploadVoice(mRecordCallbackId);
                            }
                        }
                        // Both ids are cleared even when only one was used, so an onRecordEnd
                        // registration is dropped after a stopRecord-driven recording.
                        mRecordCallbackId = "";
                        mStopRecordCallbackId = "";
                    }

                    @Override
                    public void notifySampleResult(long duration, List<Integer> amplitudes) {
                    }
                });
            }
        });
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse stop(final ActionRequest req) {
        try {
            final String localId = req.args.getString("localAudioId");
            // Stops only when the id matches the last play; otherwise nothing is stopped.
            if (TextUtils.equals(mCurrentPlayLocalId, localId)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAudioManager.stop();
                    }
                });
                success(req.callbackId);
            } else {
                fail(Plugin.buildErrorResult(3,
                        "localId not equal the current Playing localId"), req.callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(Plugin.buildErrorResult(
                    3, e.getMessage()), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse stopRecord(final ActionRequest req) {
        // Stored before stopRecord is posted, so onRecordCompleted and onRecordErrorListener see
        // it when the recorder reports.
        mStopRecordCallbackId = req.callbackId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAudioManager.stopRecord();
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Shows the loading dialog, has mAudioManager upload, and fans the result out to each
     * non-empty id. The ids arrive as arguments, so the recorder listener clearing its fields
     * right after this call returns does not affect delivery.
     */
    private void uploadVoice(final String ...callbackIds) {
        showLoadingDialog();
        mAudioManager.uploadFile(new UploadObserver() {
            @Override
            public void onUploadFail(String s, int i, String s1) {
                for (String callbackId : callbackIds) {
                    if (!TextUtils.isEmpty(callbackId)) {
                        fail(Plugin.buildErrorResult(3, s1), callbackId);
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onUploadFinished(String s, String s1, String s2) {
                try {
                    // s1 is treated as the media id: turned into remoteUrl and used as the
                    // preference key, so play(s1) later plays the local recording.
                    String httpUrl = MediaIdManager.transferToHttpUrl(s1);
                    // Reads the recorder's current file when the upload finishes, not a path
                    // captured when it started.
                    String absolutePath = mAudioManager.getRecordFile().getAbsolutePath();
                    PreferenceUtils.setString(getContext().getApplicationContext(), s1,
                            absolutePath);

                    JSONObject value = new JSONObject();
                    value.put("mediaId", s1);
                    value.put("remoteUrl", httpUrl);
                    // The value is divided by 1000 as a double, e.g. 2500 becomes 2.5;
                    // translateVoice multiplies the duration it receives back by 1000.
                    value.put("duration", mAudioManager.getmDuration() / 1000d);

                    for (String callbackId : callbackIds) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            success(value, callbackId);
                        }
                    }
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                    for (String callbackId : callbackIds) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            fail(Plugin.buildErrorResult(3, e.getMessage()), callbackId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    for (String callbackId : callbackIds) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            fail(Plugin.buildErrorResult(3, e.getMessage()), callbackId);
                        }
                    }
                }

                // Reached after success and after either caught exception, so the dialog closes on
                // every path through this method.
                dismissLoadingDialog();
            }

            @Override
            public void updateUploadProgress(String s, int i, int i1, int i2) {

            }
        });
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // The first call builds the dialog through DDProgressDialog.show and then calls show
        // again; later calls only reshow the same instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = DDProgressDialog.show(getContext(), null,
                    getContext().getString(R.string.loading), true, true);
        }
        mLoadingDialog.show();
    }

    @PluginAction(async = true)
    public ActionResponse translateVoice(final ActionRequest req) {

        mTranslateCallbackId = req.callbackId;
        String mediaId = req.args.optString("mediaId");
        if (TextUtils.isEmpty(mediaId)) {
            fail(Plugin.buildErrorResult(3, "MediaId is empty"),
                    mTranslateCallbackId);
            return ActionResponse.furtherResponse();
        }
        // Seconds to whole milliseconds, truncated: 2.5 gives 2500, 0.0004 gives 0; a missing
        // duration defaults to 0, and both 0 cases are rejected below.
        int duration = (int) (req.args.optDouble("duration", 0) * 1000);

        if (duration <= 0) {
            fail(Plugin.buildErrorResult(3, "Duration is equal or lesser than zero"),
                    mTranslateCallbackId);
            return ActionResponse.furtherResponse();
        }

        // For mediaId "abc" the entity id is "open_api_abc"; the listener turns it back into
        // "abc".
        String entityId = ENTITYID_PREFIX + mediaId;

        VoiceTranslate.getInstance().translateVoice(entityId, mediaId, duration,
                new Callback<Void>() {

                    @Override
                    public void onException(String code, String reason) {
                        fail(Plugin.buildErrorResult(3, reason),
                                mTranslateCallbackId);
                    }

                    @Override
                    public void onSuccess(Void arg0) {
                        // Shown when the request is accepted; the listener dismisses it once a
                        // finished result arrives.
                        showLoadingDialog();
                    }

                    @Override
                    public void onProgress(Void arg0, int arg1) {
                    }
                });

        // One listener, registered by the first call, reports every result to the latest
        // mTranslateCallbackId; onDestroy removes it.
        if (mTranslateListener != null) {
            return ActionResponse.furtherResponse();
        }
        mTranslateListener = new VoiceTranslate.VoiceTranslateEventListener() {

            @Override
            public void onVoiceTranslateEvent(String entityId, VoiceTranslateData data) {
                // Partial results are skipped; only a finished event closes the dialog and
                // reports.
                if (!data.finished) {
                    return;
                }

                dismissLoadingDialog();

                if (null != entityId) {
                    JSONObject result = new JSONObject();
                    try {
                        // indexOf finds the prefix anywhere: "open_api_abc" gives 0, plus 9 is 9,
                        // and the result is "abc"; an entity without the prefix is reported
                        // unchanged.
                        int index = entityId.indexOf(ENTITYID_PREFIX);
                        if (index >= 0) {
                            index += ENTITYID_PREFIX.length();
                            result.put("mediaId", entityId.substring(index));
                        } else {
                            result.put("mediaId", entityId);
                        }

                        result.put("content", data.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(Plugin.buildErrorResult(3, e.getMessage()),
                                mTranslateCallbackId);
                    }
                    // Sent to the latest mTranslateCallbackId, so results for earlier entities
                    // also land on the newest request's callback.
                    success(result, mTranslateCallbackId);
                } else {
                    // A null entity id cannot be matched to a media id, so the current request
                    // fails instead.
                    fail(Plugin.buildErrorResult(3, "Unkonwn Exception"),
                            mTranslateCallbackId);
                }
            }
        };
        VoiceTranslate.getInstance().addVoiceTranslateEventListener(mTranslateListener);
        return ActionResponse.furtherResponse();
    }

    private JSONObject buildPlayAudioState(int state) {
        // Wraps a player state number as {"state": n}; a JSONException from put is only logged and
        // the object is returned as is.
        JSONObject value = new JSONObject();
        try {
            value.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
