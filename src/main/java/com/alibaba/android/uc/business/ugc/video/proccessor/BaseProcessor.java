/*
 * Shared base for video processors. It holds the processor options and the video metadata that
 * subclasses fill, and builds the output file path inside the task directory. It also pairs a
 * screen wake lock with an optional progress dialog. Subclasses implement process, call
 * showLoading before the work starts and dismissDialog once it ends, and report progress in
 * between through updateProgress.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.dialog.UgcProgressDialog;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;
import java.io.Serializable;

public abstract class BaseProcessor implements AbsConfigDelegate, Serializable {
    protected static final boolean IS_DEBUG = Foundation.isDebug();

    protected static final String TAG = "UgcVideoProcessor";

    protected static final String UNKNOWN_ERR_CODE = "-1";
    protected static final String VIDEO_TYPE_MP4 = "mp4";

    @NonNull
    protected final ProcessorExtInfo mProExtInfo;

    @NonNull
    protected final UgcVideoInfoExt mVideoExtInfo;

    /**
     * Set by showLoading and cleared by dismissDialog, together with mProgressDialog.
     */
    protected PowerManager.WakeLock mWakeLock;
    protected UgcProgressDialog mProgressDialog;

    /**
     * Uses the given option and video info objects as they are, while the bundle constructor
     * builds new ones.
     */
    public BaseProcessor(@NonNull ProcessorExtInfo proExtInfo, @NonNull UgcVideoInfoExt videoExtInfo) {
        this.mProExtInfo = proExtInfo;
        this.mVideoExtInfo = videoExtInfo;
    }

    /**
     * Reads options from the bundle, with these defaults: namespace "short_content_config",
     * compression and cover clipping on, and a clip ratio of 1.5. The video info starts as a new
     * object.
     */
    public BaseProcessor(@NonNull String taskDir, Bundle bundle) {
        this.mProExtInfo = new ProcessorExtInfo();
        mProExtInfo.taskDir = taskDir;
        mProExtInfo.configNs = bundle.getString("config_ns", "short_content_config");
        mProExtInfo.needCompress = bundle.getBoolean("video_need_compress", true);
        mProExtInfo.needClipCover = bundle.getBoolean("need_clip_cover", true);
        mProExtInfo.coverClipRatio = bundle.getFloat("cover_clip_ratio", 1.5f);
        this.mVideoExtInfo = new UgcVideoInfoExt();
    }

    @Override
    public abstract void process(@NonNull Activity activity, @NonNull String videoInfo, @NonNull Callback<PhotoPickResult> callback);

    /**
     * Keeps the source file name, replaces its extension with mp4 and places it in the task
     * directory. Any file already at that path is deleted, so an old result is not taken as new
     * output. Example: "/x/clip.mov" gives taskDir/clip.mp4. A name like ".mov" has its dot at
     * index 0, so it keeps the whole name and gives taskDir/.mov.mp4.
     */
    @NonNull
    protected String buildResultFilePath(@NonNull String originPath) {
        String mediaName = (new File(originPath)).getName();
        int lastDotPos = mediaName.lastIndexOf(".");
        String pathWithoutExt = lastDotPos > 0 ? mediaName.substring(0, lastDotPos) : mediaName;
        String resultPath = mProExtInfo.taskDir + File.separator + pathWithoutExt + "." + VIDEO_TYPE_MP4;
        FileUtils.delete(resultPath);
        return resultPath;
    }

    /**
     * Releases the wake lock and closes the dialog, then nulls both fields. A repeated call passes
     * a null lock to the release helper and skips the dialog.
     */
    protected void dismissDialog() {
        DeviceUtil.releaseScreenWakeLock(mWakeLock, TAG);
        mWakeLock = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void showFailToast() {
        ToastManager.getInstance().showToast(ResHelper.getString(R.string.ugc_toast_compressing_fail), Toast.LENGTH_SHORT);
    }

    /**
     * The wake lock is taken for every activity, but the dialog is created only for activities of
     * the imported base activity type. Otherwise no dialog is created, and updateProgress does
     * nothing while the field is null.
     */
    protected void showLoading(Activity activity) {
        mWakeLock = DeviceUtil.acquireScreenWakeLock(activity, null, TAG);
        if (activity instanceof DingtalkBaseActivity) {
            mProgressDialog = UgcDialogHelper.showProgress(activity, true, false, ResHelper.getString(R.string.ugc_video_compress_progress_tips), null);
        }
    }

    protected void updateProgress(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }
}
