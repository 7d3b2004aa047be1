/*
 * Abstract base for the handlers behind a video player screen. Subclasses decide whether the
 * source is valid, how the thumbnail and video load and which menus show, and report progress
 * through a VideoHandlerCallback. Each notify method posts its event onto the main looper, so
 * subclasses may call them from any thread. The callback is read only when the posted task runs
 * and may be null, in which case that event is dropped. needLandscape reads a local file's size
 * and rotation to pick the starting orientation, and saveVideoToPhone asks for storage permission
 * before handing the file to VideoUtil.
 */
package com.alibaba.android.dingtalkim.video.handler;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.io.File;

public abstract class BaseVideoHandler  {
    private static final String LOG_TAG = "BaseVideoHandler";
    /**
     * Set through setVideoHandlerCallback and read inside each posted task at run time, so
     * clearing it also silences events already queued.
     */
    protected VideoHandlerCallback mVideoHandlerCallback;

    /**
     * Menu ids that subclasses put into MenuObject entries and match again in the click switch, so
     * each must stay distinct.
     */
    protected static final int FORWARD = 1;
    protected static final int FAVORITE = 2;
    protected static final int SAVE_SPACE = 3;
    protected static final int SAVE_PHONE = 4;
    protected static final int OPEN_WITH_OTHER_APP = 5;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; a larger file skips the metadata read in needLandscape
     * and gets the caller's default.
     */
    protected static final int MAX_RETRIEVE_SIZE = 50 * 1024 * 1024;//太大的视频文件，获取不到视频尺寸，需要提前处理
    /**
     * Request code handed to PermissionCompat together with the permissions array below.
     */
    private final int requestCode = 1;
    /**
     * Read and write external storage are requested together before a video is saved to the phone.
     */
    private String[] permissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Events reach this interface only through the notify methods, so every method runs on the
     * main thread.
     */
    public static interface VideoHandlerCallback {
        /**
         *  视频验证失败 或者网络加载失败
         */
        public void onDataInvalid();

        /**
         * 开始下载视频
         */
        public void onDownloadingBegin();

        /**
         * 下载视频成功或视频已缓存
         * @param url
         * @param path
         */
        public void onDownloadSuccess(String url, String path);

        /**
         * 下载视频失败
         * @param url
         * @param path
         */
        public void onDownloadFail(String url,String path);

        /**
         * 使用其他应用打开视频
         */
        public void onOpenWithOtherApp();
    }

    /**
     * Returns defaultReturn for an empty path, a missing or non-regular file, a file over
     * MAX_RETRIEVE_SIZE, or unreadable dimensions; otherwise compares width and height after
     * rotation. Example: 1920x1080 at rotation 0 gives true, and the same frame at rotation 90
     * gives false.
     */
    protected final boolean needLandscape(String path,boolean defaultReturn) {
        if(TextUtils.isEmpty(path)) {
            return defaultReturn;
        }

        File file = new File(path);
        if(!file.exists() || !file.isFile()) {
            return defaultReturn;
        }

        if(file.length() > MAX_RETRIEVE_SIZE) {//太大的视频文件，获取不到视频尺寸，需要提前处理
            return defaultReturn;
        }

        int width = 0, height = 0, rotation = 0;

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        long start = System.currentTimeMillis();
        try {
            retr.setDataSource(path);

            height = ConvertVoUtil.toInteger(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            width = ConvertVoUtil.toInteger(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // The rotation key is only read on API 17 and above; below that rotation stays 0 and
            // the frame is treated as unrotated.
            if(AndTools.isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                rotation = ConvertVoUtil.toInteger(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed even when setDataSource or
                // extraction throws.
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Logs file size, file suffix and elapsed milliseconds of the metadata read.
        long end = System.currentTimeMillis();
        TraceUtils.trace("im", null,
                StringUtils.getAppendString("[BaseVideoHandler] size:",
                        String.valueOf(file.length()),",format:",
                        FileUtil.getFileNameSuffix(path),",consumes:",String.valueOf(end - start)));

        if(height > 0 && width > 0) {
            // A 90 or 270 degree rotation swaps the displayed axes, so the width and height test
            // is reversed.
            if(rotation == 90 || rotation == 270) {//竖向
                return width < height;
            } else {
                return width > height;
            }
        }

        return defaultReturn;
    }

    /**
     * Subclass hooks with fixed defaults: portrait start, no looping, top and bottom views shown.
     */
    public boolean isInitLandscape() {
        return false;
    }

    public boolean isLoopWhenCompleted() {
        return false;
    }

    public boolean isEnableTopBottomView() {
        return true;
    }

    protected void notifyDataInvalid() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(BaseVideoHandler.this.mVideoHandlerCallback != null) {
                    BaseVideoHandler.this.mVideoHandlerCallback.onDataInvalid();
                }
            }
        });
    }

    protected void notifyDownloadBegin() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(BaseVideoHandler.this.mVideoHandlerCallback != null) {

                    BaseVideoHandler.this.mVideoHandlerCallback.onDownloadingBegin();
                }
            }
        });
    }

    protected void notifyDownloadFail(final String url, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(BaseVideoHandler.this.mVideoHandlerCallback != null) {
                    BaseVideoHandler.this.mVideoHandlerCallback.onDownloadFail(url, path);
                }
            }
        });
    }

    protected void notifyDownloadSuccess(final String url, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(BaseVideoHandler.this.mVideoHandlerCallback != null) {
                    BaseVideoHandler.this.mVideoHandlerCallback.onDownloadSuccess(url, path);
                }
            }
        });
    }

    /**
     * Bound to the main looper when the object is built, so the notify methods can post from any
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hook for player errors; the base class ignores them.
     */
    public void onErrorEncounter(int what,int extra) {

    }

    public abstract boolean isSourceValid();

    public abstract void displayThumb(ImageView thumb);

    public abstract void startLoadVideo();

    public abstract void showLongMenu(View anchor);

    public abstract void showMoreMenu(View anchor);

    public abstract void destroy();

    /**
     * Shows the no-download toast for a null activity, an empty path or a path that is not an
     * existing file. Otherwise the loading dialog appears only after permission is granted, and
     * both listener outcomes dismiss it. A non-empty result string is put into the success
     * message, and an empty one counts as failure.
     */
    protected void saveVideoToPhone(final DingtalkBaseActivity activity, final String path) {
        if(activity == null || TextUtils.isEmpty(path)) {
            AndTools.showToast(R.string.dt_save_video_fail_no_download);
            return;
        }

        File video = new File(path);
        if (!video.exists() || !video.isFile()) {
            AndTools.showToast(R.string.dt_save_video_fail_no_download);
            return;
        }
        final ApiEventListener<String> listener = DoraemonTools.newCallback(new ApiEventListener<String>() {

            @Override
            public void onDataReceived(String data) {
                activity.dismissLoadingDialog();
                if (!TextUtils.isEmpty(data)) {
                    AndTools.showToast(activity.getString(R.string.dt_im_video_save_success, data));
                } else {
                    AndTools.showToast(R.string.dt_im_video_save_fail);
                }
            }

            @Override
            public void onException(String errorType, String message) {
                activity.dismissLoadingDialog();
                AndTools.showToast(R.string.dt_im_video_save_fail);
            }

            @Override
            public void onProgress(Object extra, int progress) {
            }
        }, ApiEventListener.class, activity);

        //需要读sd卡和写sd卡的权限
        PermissionCompat.checkRequestPermissions(activity, requestCode, permissions, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
                // Runs only when the storage permissions are granted; a denial leaves no dialog
                // and starts no save.
                Logger.d(LOG_TAG, "grant");
                activity.showLoadingDialog();
                VideoUtil.saveVideoToPhone(activity, path, listener);
            }
        });

    }

    /**
     * Passing null detaches the listener, and any events still queued are then dropped.
     */
    public void setVideoHandlerCallback(VideoHandlerCallback callback) {
        mVideoHandlerCallback = callback;
    }
}
