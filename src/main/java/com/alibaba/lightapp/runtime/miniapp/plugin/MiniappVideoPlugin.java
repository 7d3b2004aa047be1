/*
 * Exposes two bridge actions to mini-app pages: choosing a video by recording or from the album,
 * and saving a registered local video into the device's video collection. handleEvent dispatches
 * by action. For chooseVideo it shows a menu on the UI thread, then either starts recording and
 * waits for an activity result on request code 1, or opens the album page and waits for a local
 * broadcast. Both paths do their file work on a background executor, register the file with
 * LocalResManager and return its local resource URL with duration, size and dimensions. The
 * pending listener and receiver live in fields, are removed once a result arrives and again in
 * onRelease, and failures reach the page through sendErrorResult.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.video.DefaultVideoCompressWorker;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.DialogHelper;
import unnamed.AppContextHolder;
import unnamed.CacheDirResolver;
import unnamed.LoadingResourceIds;
import unnamed.LocalBroadcaster;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.StringUtils2;
import unnamed.TaskExecutor;
import unnamed.VideoRecordResult;

/**
 * 小程序视频插件：选择视频（拍摄或相册）以及保存视频到相册
 */
public class MiniappVideoPlugin extends H5SimplePlugin {

    /**
     * Error codes placed in the "error" field of bridge results; sendErrorResult pairs each of
     * them with a fixed message.
     */
    private static final int ERROR_UNKNOWN = 3;
    private static final int ERROR_USER_CANCEL = 11;
    private static final int ERROR_FILE_NOT_FOUND = 12;
    private static final int ERROR_SAVE_FAILED = 13;

    /**
     * Pending listener for the recording activity's result; non-null only between starting a
     * recording and receiving request code 1 or releasing the plugin.
     */
    OnH5ActivityResult activityResultListener;

    /**
     * Pending receiver for the album page's pick or cancel broadcast, registered with the
     * app-context local broadcaster and cleared by unregisterAlbumReceiver.
     */
    BroadcastReceiver broadcastReceiver;

    /**
     * Registers both actions so the container routes them to handleEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("chooseVideo");
        filter.addAction("saveVideoToPhotosAlbum");
    }

    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext bridgeContext) {
        // Events without a bridge context or params are left to the base class, so every handled
        // path below can reply through bridgeContext.
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }
        final Activity activity = event.getActivity();
        JSONObject param = event.getParam();
        if (param == null) {
            return super.handleEvent(event, bridgeContext);
        }
        String action = event.getAction();
        switch (action) {
            case "chooseVideo": {
                // Duration in seconds: 10 is passed to parseInt as the fallback, and the result is
                // then clamped to 5..60, so 90 becomes 60 and 2 becomes 5.
                int maxDuration = 10;

                String durationStr = param.getString("maxDuration");
                maxDuration = com.alibaba.android.dingtalkbase.utils.StringUtils.parseInt(durationStr, maxDuration);
                if (maxDuration > 60) {
                    maxDuration = 60;
                } else if (maxDuration < 5) {
                    maxDuration = 5;
                }

                // The menu has one or two labels depending on sourceType; see getMenuLabels.
                final String[] menus = getMenuLabels(param, activity);
                final int finalMaxDuration = maxDuration;
                // The dialog is built on the UI thread; handleEvent returns true at once and the
                // reply is sent later from a listener, receiver or background task.
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                        builder.setItems(menus, new DialogInterface.OnClickListener() {

                            public final void onClick(DialogInterface dialog, int which) {
                                // which is the menu index. Index 0 means recording only when its
                                // label is the take-video string; otherwise, as in the album-only
                                // menu, it falls through to default and opens the album.
                                switch (which) {
                                    case 0:
                                        if (TextUtils.equals(menus[0], activity.getString(LoadingResourceIds.string.dt_lightapp_upload_menu_take_video))) {
                                            // Recording uses request code 1, which onGetResult
                                            // below matches; the limit is passed in milliseconds,
                                            // so 10 s becomes 10000.
                                            IMInterface.getInstance().startVideoRecording(activity, 1, finalMaxDuration * 1000);

                                            // A listener is created and registered only when none
                                            // is pending.
                                            if (activityResultListener == null) {
                                                activityResultListener = new OnH5ActivityResult() {
                                                    public final void onGetResult(final int requestCode, final int resultCode, final Intent data) {
                                                        if (requestCode == 1) {
                                                            // Removed on the first matching result, so later
                                                            // results with code 1 are not handled by this
                                                            // listener and it does not stay registered.
                                                            unregisterActivityResultListener();

                                                            // Any result other than RESULT_OK is reported as a
                                                            // user cancel.
                                                            if (resultCode != Activity.RESULT_OK) {
                                                                sendErrorResult(bridgeContext, ERROR_USER_CANCEL);
                                                                return;
                                                            }

                                                            // File registration and the size lookup run off the
                                                            // UI thread on the plugin's named executor.
                                                            TaskExecutor.getExecutor(MiniappVideoPlugin.class.getSimpleName())
                                                                    .start(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Bundle extras = data.getExtras();
                                                                            if (extras == null) {
                                                                                sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                                                                                return;
                                                                            }

                                                                            VideoRecordResult recordResult = IMInterface.getInstance().parseVideoRecordResult(extras);
                                                                            if (recordResult == null) {
                                                                                sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                                                                                return;
                                                                            }

                                                                            String filePath = recordResult.filePath;
                                                                            try {
                                                                                JSONObject ret = new JSONObject();

                                                                                // addFile registers the recorded path as a video,
                                                                                // and toLocalResUrl turns it into the URL returned
                                                                                // as tempFilePath; saveVideoToPhotosAlbum later
                                                                                // resolves such a URL back to this file.
                                                                                LocalResModel resModel = LocalResManager
                                                                                        .getInstance()
                                                                                        .addFile(filePath, LocalResManager.FileType.VIDEO);
                                                                                String localResUrl = LocalResManager.toLocalResUrl(resModel);
                                                                                ret.put("tempFilePath", localResUrl);

                                                                                // On this path duration, width and height come from
                                                                                // the recorder's result; the album path reads them
                                                                                // from the file itself.
                                                                                ret.put("duration", recordResult.duration);
                                                                                long size = CacheDirResolver.getFileSize(new File(filePath));
                                                                                ret.put("size", size);
                                                                                ret.put("height", recordResult.height);
                                                                                ret.put("width", recordResult.width);

                                                                                bridgeContext.sendBridgeResult(ret);
                                                                            } catch (Throwable e) {
                                                                                e.printStackTrace();
                                                                                MiniLogger.logError(MiniappVideoPlugin.class.getSimpleName(),
                                                                                        "record video file error: " + e.getMessage());
                                                                                sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                };
                                                H5ActivityResultManager
                                                        .getInstance()
                                                        .put(activityResultListener);
                                            }
                                            break;
                                        }
                                    default:
                                        // Album options: show videos, compress the chosen one with
                                        // DefaultVideoCompressWorker, hide function buttons and
                                        // turn off the original-picture check.
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("video_compress", true);
                                        bundle.putBoolean("album_show_video", true);
                                        bundle.putSerializable("video_compress_worker", new DefaultVideoCompressWorker());

                                        bundle.putInt("album_mode", 2);
                                        bundle.putBoolean("album_hide_function_button", true); // 隐藏功能按钮
                                        bundle.putBoolean("allow_check_origin_origin_picture", false);

                                        // The album page answers by local broadcast, not by
                                        // activity result, so a receiver is registered below.
                                        MainModuleInterface.getInstance().nav2AlbumPage(activity, activity.getPackageName(), bundle);

                                        // Only one receiver is registered at a time; it stays
                                        // until a pick or cancel broadcast arrives or onRelease
                                        // runs.
                                        if (broadcastReceiver == null) {
                                            broadcastReceiver = new BroadcastReceiver() {
                                                @Override
                                                public final void onReceive(Context context, final Intent intent) {
                                                    String action = intent.getAction();
                                                    // Pick broadcast: the extras are processed on the
                                                    // executor, while the receiver is unregistered right
                                                    // away on the receiving thread.
                                                    if (TextUtils.equals(action, "com.workapp.choose.pictire.from.album")) {
                                                        TaskExecutor.getExecutor(MiniappVideoPlugin.class.getSimpleName())
                                                                .start(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Bundle t = intent.getExtras();
                                                                        if (t == null) {
                                                                            sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                                                                            return;
                                                                        }
                                                                        try {
                                                                            // Only the first picked item is used; a missing or
                                                                            // empty list is reported as ERROR_UNKNOWN.
                                                                            ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) t
                                                                                    .getSerializable("com.workapp.choose.pictire.from.album.results");
                                                                            if (results == null || results.size() <= 0) {
                                                                                sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                                                                                return;
                                                                            }
                                                                            PhotoPickResult result = results.get(0);
                                                                            // originUrl is used as a filesystem path for
                                                                            // metadata, registration and size.
                                                                            String filePath = result.originUrl;
                                                                            JSONObject ret = new JSONObject();

                                                                            // These stay 0 if reading metadata fails, and the
                                                                            // result is still sent with those zeros.
                                                                            long duration = 0;
                                                                            int width = 0;
                                                                            int height = 0;
                                                                            MediaMetadataRetriever mediaMetaData = new MediaMetadataRetriever();
                                                                            try {
                                                                                mediaMetaData.setDataSource(filePath);
                                                                                // Metadata duration is in milliseconds and toSeconds
                                                                                // truncates it to whole seconds, so 12800 ms gives
                                                                                // 12.
                                                                                duration = TimeUnit.MILLISECONDS.toSeconds(
                                                                                        Integer.parseInt(mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                                                                // Width and height come from a decoded frame rather
                                                                                // than from metadata keys; a null frame leaves them
                                                                                // at 0.
                                                                                Bitmap bitmap = mediaMetaData.getFrameAtTime();
                                                                                if (bitmap != null) {
                                                                                    width = bitmap.getWidth();
                                                                                    height = bitmap.getHeight();
                                                                                }
                                                                            } catch (Throwable e) {
                                                                                e.printStackTrace();
                                                                                MiniLogger.logError(MiniappVideoPlugin.class.getSimpleName(),
                                                                                        "get video info error, filePath =", filePath);
                                                                            } finally {
                                                                                try {
                                                                                    // release is attempted on every path, and its own
                                                                                    // failure is only printed, so it cannot replace the
                                                                                    // result being built.
                                                                                    mediaMetaData.release();
                                                                                } catch (Throwable e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                            ret.put("duration", duration);
                                                                            ret.put("width", width);
                                                                            ret.put("height", height);

                                                                            LocalResModel resModel = LocalResManager.getInstance().addFile(filePath, LocalResManager.FileType.VIDEO);
                                                                            String localResUrl = LocalResManager.toLocalResUrl(resModel);
                                                                            ret.put("tempFilePath", localResUrl);

                                                                            long size = CacheDirResolver.getFileSize(new File(filePath));
                                                                            ret.put("size", size);
                                                                            bridgeContext.sendBridgeResult(ret);
                                                                        } catch (Throwable e) {
                                                                            e.printStackTrace();
                                                                            MiniLogger.logError(MiniappVideoPlugin.class.getSimpleName(),
                                                                                    "choose video error: " + e.getMessage());
                                                                            sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                                                                        }
                                                                    }
                                                                });

                                                        // Unregistering after scheduling the task lets the
                                                        // next chooseVideo register a new receiver that
                                                        // captures its own bridge context.
                                                        unregisterAlbumReceiver();

                                                    }
                                                    // 用户取消
                                                    else if (TextUtils.equals(action, "com.workapp.choose.picture.from.album.cancel")) {
                                                        // A cancel broadcast ends the request with
                                                        // ERROR_USER_CANCEL and removes the receiver.
                                                        sendErrorResult(bridgeContext, ERROR_USER_CANCEL);
                                                        unregisterAlbumReceiver();
                                                        return;
                                                    }
                                                }
                                            };

                                            // Listens for both the pick and the cancel action;
                                            // these strings must match exactly what the album page
                                            // broadcasts.
                                            IntentFilter intentFilter = new IntentFilter();
                                            intentFilter.addAction("com.workapp.choose.pictire.from.album");
                                            intentFilter.addAction("com.workapp.choose.picture.from.album.cancel");

                                            // unregisterAlbumReceiver looks up the broadcaster
                                            // through the same application context, so both calls
                                            // reach the same instance.
                                            AppContextHolder appContextHolder = AppContextHolder.getInstance();
                                            LocalBroadcaster
                                                    .getInstance(appContextHolder.getAppContext())
                                                    .registerReceiver(broadcastReceiver, intentFilter);
                                        }
                                        break;
                                }
                            }
                        });

                        // Dismissing the menu without choosing reports a user cancel; no listener
                        // or receiver has been registered at that point.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialog) {
                                sendErrorResult(bridgeContext, ERROR_USER_CANCEL);
                            }
                        });
                        builder.show();
                    }
                });
            }
            break;

            case "saveVideoToPhotosAlbum": {
                // filePath is resolved through LocalResManager as a local resource URL such as the
                // one chooseVideo returns; an empty value is rejected synchronously with
                // INVALID_PARAM.
                final String videoLocalUrl = param.getString("filePath");
                if (TextUtils.isEmpty(videoLocalUrl)) {
                    bridgeContext.sendError(event, H5Event.Error.INVALID_PARAM);
                    return true;
                }
                TaskExecutor.getExecutor(MiniappVideoPlugin.class.getSimpleName()).start(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is mapped back to its registered model; a missing model, a null
                        // path or a non-video type is reported as ERROR_FILE_NOT_FOUND.
                        String localId = LocalResManager.getInstance().getLocalIdFromUrl(videoLocalUrl);
                        LocalResModel resModel = LocalResManager.getInstance().getModelByLocalId(localId);
                        if (resModel == null || resModel.filePath == null || !TextUtils.equals(resModel.fileType, LocalResManager.FileType.VIDEO.getExtName())) {
                            sendErrorResult(bridgeContext, ERROR_FILE_NOT_FOUND);
                            return;
                        }
                        String filePath = resModel.filePath;
                        try {
                            long currentTime = System.currentTimeMillis();
                            // Names resolve to the second, so a numeric suffix is added when a
                            // file with that name already exists.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                            String timeStr = sdf.format(new Date(currentTime));
                            File targetFile = new File(CacheDirResolver.getCacheDir(activity),
                                    StringUtils2.concat(timeStr, ".mp4"));
                            // Suffixes are tried from 1 upward until a name is free: if NAME.mp4
                            // exists the next is NAME-1.mp4, then NAME-2.mp4.
                            for (int n = 1; targetFile.exists(); n++) {
                                targetFile = new File(targetFile.getParentFile(), StringUtils2.concat(timeStr, "-" + n + ".mp4"));
                            }
                            String targetFilePath = targetFile.getAbsolutePath();
                            // The source file is copied into the cache directory rather than
                            // inserted directly; a failed copy is logged with both paths.
                            boolean success = CacheDirResolver.copyFile(new File(filePath), targetFile);
                            if (!success) {
                                MiniLogger.logError("MiniappVideoPlugin", "copy video file error",
                                        "origin file path:", filePath,
                                        "copy to:", targetFilePath);
                                sendErrorResult(bridgeContext, ERROR_SAVE_FAILED);
                                return;
                            }

                            // The copy is then registered in MediaStore by its path; failure there
                            // also yields ERROR_SAVE_FAILED.
                            boolean insertOk = insertVideoIntoAlbum(activity, targetFilePath);
                            if (!insertOk) {
                                MiniLogger.logError("MiniappVideoPlugin", "insert into album error",
                                        "videoPath:", targetFilePath);
                                sendErrorResult(bridgeContext, ERROR_SAVE_FAILED);
                                return;
                            }
                            bridgeContext.sendSuccess();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            MiniLogger.logError(MiniappVideoPlugin.class.getSimpleName(), "save video error: ", e.getMessage());
                            sendErrorResult(bridgeContext, ERROR_UNKNOWN);
                        }
                    }
                });
            }
            break;

            default:
                return super.handleEvent(event, bridgeContext);
        }
        // Handled actions return true even though their replies arrive asynchronously.
        return true;
    }

    /**
     * 按错误码向前端返回错误结果，未知错误码按 {@link #ERROR_UNKNOWN} 返回
     */
    private void sendErrorResult(H5BridgeContext bridgeContext, int errorCode) {
        JSONObject ret = new JSONObject();
        ret.put("error", errorCode);
        switch (errorCode) {
            case ERROR_USER_CANCEL:
                ret.put("errorMessage", "user cancel");
                break;
            case ERROR_FILE_NOT_FOUND:
                ret.put("errorMessage", "file not found");
                break;
            case ERROR_SAVE_FAILED:
                ret.put("errorMessage", "save failed");
                break;
            default:
                ret.put("error", ERROR_UNKNOWN);
                ret.put("errorMessage", "error unknown");
                break;
        }
        // With a null bridge context nothing is sent.
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(ret);
        }
    }

    /**
     * Inserts a row into the external video MediaStore collection that points at an existing file
     * through the DATA column, typed as MP4 and stamped with the current time as date taken.
     * Returns false for a null context or an empty path and when the insert throws; it returns
     * true whenever insert returns without throwing, whatever Uri it gives back.
     */
    private static boolean insertVideoIntoAlbum(Context context, String videoPath) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return false;
        }
        try {
            String mimeType = "video/mp4";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.DATA, videoPath);
            contentValues.put(MediaStore.Video.Media.DESCRIPTION, "save video ---");
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            ContentResolver contentResolver = context.getContentResolver();
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            contentResolver.insert(videoUri, contentValues);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Drops any pending listener and receiver, so a request still waiting for the recorder or the
     * album gets no later reply through them.
     */
    @Override
    public void onRelease() {
        unregisterActivityResultListener();
        unregisterAlbumReceiver();
        super.onRelease();
    }

    /**
     * Returns only the album label or only the take-video label when sourceType has exactly one
     * entry equal to "album" or "camera". Otherwise, including a missing array or a non-string
     * entry whose exception is caught, it returns both labels with take-video first, which is why
     * handleEvent checks index 0 by its label.
     */
    private static String[] getMenuLabels(JSONObject args, Context context) {
        try {
            JSONArray sourceTypeArr = args.getJSONArray("sourceType");
            if (sourceTypeArr.size() == 1) {
                String sourceType = (String) sourceTypeArr.get(0);
                if (TextUtils.equals("album", sourceType)) {
                    return new String[]{
                            context.getString(LoadingResourceIds.string.h5_gallery_photo),
                    };
                }
                if (TextUtils.equals("camera", sourceType)) {
                    return new String[]{
                            context.getString(LoadingResourceIds.string.dt_lightapp_upload_menu_take_video),
                    };
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new String[]{
                context.getString(LoadingResourceIds.string.dt_lightapp_upload_menu_take_video),
                context.getString(LoadingResourceIds.string.h5_gallery_photo),
        };
    }

    /**
     * Safe to call repeatedly: clearing the field means a second call does nothing and the next
     * chooseVideo registers a new receiver.
     */
    final void unregisterAlbumReceiver() {
        if (broadcastReceiver != null) {
            LocalBroadcaster.getInstance(AppContextHolder.getInstance().getAppContext()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Clearing the field also lets the next recording request create and register a new listener.
     */
    final void unregisterActivityResultListener() {
        if (activityResultListener != null) {
            H5ActivityResultManager.getInstance().remove(activityResultListener);
            activityResultListener = null;
        }
    }
}
