/*
 * Resolves a chat video to a playable path. A local path is passed straight through. A cached file
 * named by the MD5 of the URL is reused. Otherwise a download is started, and its outcome is
 * reported through the base class's notify methods. startLoadVideo sets videoFile, and the
 * download callback sets downloaded; destroy reads both, so a cache file prepared for a download
 * that never reported success is deleted on teardown. The thumbnail uses auth info taken from the
 * same play info, and the long-press and more menus both offer opening the video in another app.
 */
package com.alibaba.android.dingtalkim.video.handler;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.models.VideoPlayManager;
import com.alibaba.android.dingtalkim.video.FileUtil;
import com.alibaba.android.dingtalkim.video.VideoDownloadManager;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.io.File;
import java.util.Map;

public class NormalVideoHandler extends BaseVideoHandler {
    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support reports the method's
     * key, the call goes to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    private final DingtalkBaseActivity activity;
    /**
     * Set only by destroy; once it is true, isSourceValid returns false and showLongMenu does
     * nothing.
     */
    private boolean destroyed;
    /**
     * Set only after the download callback confirms the file exists; destroy keeps videoFile only
     * when this is true.
     */
    private boolean downloaded;
    private final String videoUrl;
    /**
     * Stays null unless startLoadVideo reaches the download branch, so local and already cached
     * videos are never deleted by destroy.
     */
    private File videoFile;
    private final VideoPlayInfo playInfo;

    NormalVideoHandler(@NonNull VideoPlayInfo videoInfo, @NonNull DingtalkBaseActivity activity) {
        this.playInfo = videoInfo;
        this.activity = activity;
        // Every method below uses this captured URL and does not ask playInfo again.
        videoUrl = videoInfo.getVideoUrl();
    }

    private String getThumbAuthUrl() {
        if (AndroidInstantRuntime.support($ipChange, "81902")) {
            return (String) $ipChange.ipc$dispatch("81902", new Object[]{this});
        }
        return AuthUrlUtil.getMediaAuthUrl(playInfo.getVideoPicUrl(), playInfo.getVideoPicAuthUrl(), null);
    }

    private Map<String, String> getAuthInfo() {
        if (AndroidInstantRuntime.support($ipChange, "81904")) {
            return (Map) $ipChange.ipc$dispatch("81904", new Object[]{this});
        }
        // The auth type, entity and code from playInfo form the auth map sent with the thumbnail
        // request in displayThumb.
        return IMUtils.buildAuthInfo(playInfo.getAuthType(),
                playInfo.getAuthEntity(),
                playInfo.getAuthCode(), null);
    }

    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "81898")) {
            $ipChange.ipc$dispatch("81898", new Object[]{this});
            return;
        }
        // Set before cancelling, so any later isSourceValid call reports the handler as gone.
        destroyed = true;
        // Runs even when no download was started, for example for local or cached videos.
        VideoDownloadManager.getInstance().cancel(videoUrl);
        // Removes only the file of a download that never succeeded; a failed delete is traced and
        // not thrown.
        if (!downloaded && videoFile != null) {
            if (!videoFile.delete()) {
                TraceUtils.trace("IM", "NormalVideoHandler",
                        StringUtils.getAppendString("delete file error: ",
                                videoFile.getAbsolutePath()));
            }
        }
    }

    @Override
    public void displayThumb(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "81900")) {
            $ipChange.ipc$dispatch("81900", new Object[]{this, imageView});
            return;
        }
        ImageMagician iImage = (ImageMagician) Doraemon.getArtifact("IMAGE");
        iImage.setImageDrawable(imageView, getThumbAuthUrl(), null, getAuthInfo(), null);
    }

    @Override
    public boolean isSourceValid() {
        if (AndroidInstantRuntime.support($ipChange, "81908")) {
            return ((Boolean) $ipChange.ipc$dispatch("81908", new Object[]{this})).booleanValue();
        }
        return activity != null && !activity.isDestroyed() && !destroyed;
    }

    @Override
    public void showLongMenu(View anchor) {
        if (AndroidInstantRuntime.support($ipChange, "81910")) {
            $ipChange.ipc$dispatch("81910", new Object[]{this, anchor});
            return;
        }
        // A destroyed handler, a destroyed activity or a missing anchor shows no menu.
        if (!isSourceValid() || anchor == null) {
            return;
        }
        final DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(anchor.getContext());
        // The menu holds a single item with id 5, which is the one case the switch below handles.
        adapter.addMenuItem(new MenuObject(5, R.string.dt_open_with_other_app), false);

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "81885")) {
                    $ipChange.ipc$dispatch("81885", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                // Drops positions outside the adapter, so getItem is only called with an index
                // that exists.
                if (which < 0 || which >= adapter.getCount()) {
                    return;
                }

                MenuObject menu = (MenuObject) adapter.getItem(which);
                switch (menu.menuId) {
                    case 5:
                        // The callback is optional; the app switch and the count event happen
                        // whether or not one is set.
                        if (mVideoHandlerCallback != null) {
                            mVideoHandlerCallback.onOpenWithOtherApp();
                        }
                        // Hands over the original URL, not the cached file path.
                        VideoUtil.openVideoFromOtherApp(activity, videoUrl);
                        DoraemonTools.getStatistics().commitCountEvent("DD",
                                "video_inner_play", "open_other_user", 1.0D);
                        break;

                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void showMoreMenu(View anchor) {
        if (AndroidInstantRuntime.support($ipChange, "81912")) {
            $ipChange.ipc$dispatch("81912", new Object[]{this, anchor});
            return;
        }
        // The more button opens the same menu as a long press.
        showLongMenu(anchor);
    }

    @Override
    public void startLoadVideo() {
        if (AndroidInstantRuntime.support($ipChange, "81913")) {
            $ipChange.ipc$dispatch("81913", new Object[]{this});
            return;
        }
        // A null or empty URL reports invalid data and starts no download.
        if (TextUtils.isEmpty(videoUrl)) {
            notifyDataInvalid();
            return;
        }
        if (VideoPlayManager.getInstance().isLocalVideo(this.videoUrl)) {
            // 本地视频，直接使用path
            notifyDownloadSuccess(this.videoUrl, null);
            return;
        }
        // The same URL always gives the same MD5 name. A second open of a finished video therefore
        // hits the cache check below and skips the download.
        String key = Md5Utils.getMD5(videoUrl);
        File old = new File(FileUtil.getVideoCacheDir().getPath(), key);
        // A cache hit reports success without notifyDownloadBegin and leaves videoFile null.
        if (old.exists()) {
            notifyDownloadSuccess(old.getAbsolutePath(), null);
            return;
        }

        // Begin is reported only when a real download follows.
        notifyDownloadBegin();

        // Same path as old; it is stored so that the callback and destroy can find it.
        videoFile = new File(FileUtil.getVideoCacheDir().getPath(), key);
        // The download is keyed by the same MD5 name, so a success lands where the cache check
        // looks next time.
        IMInterface.getInterfaceImpl().downloadVideo(videoUrl, key,
                DoraemonTools.getEventButler().newCallback(
                        new ApiEventListener<Boolean>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(Boolean aBoolean) {
                                if (AndroidInstantRuntime.support($ipChange, "81889")) {
                                    $ipChange.ipc$dispatch("81889", new Object[]{this, aBoolean});
                                    return;
                                }
                                // A null or false result reports a failure. So does a true result
                                // when no file exists under the key.
                                if (aBoolean != null && aBoolean) {
                                    if (videoFile.exists()) {
                                        // Setting this flag is what stops destroy from deleting a
                                        // finished file.
                                        downloaded = true;
                                        notifyDownloadSuccess(videoFile.getAbsolutePath(), null);
                                        return;
                                    }
                                }
                                notifyDownloadFail(null, null);
                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                if (AndroidInstantRuntime.support($ipChange, "81891")) {
                                    $ipChange.ipc$dispatch("81891", new Object[]{this, errorCode, errorMessage});
                                    return;
                                }
                                // The error is traced and shown as a toast before the failure is
                                // passed to the base class with its code and message.
                                TraceUtils.trace("IM", "NormalVideoHandler",
                                        StringUtils.getAppendString("download video error: ",
                                                errorCode, errorMessage));
                                AndTools.showErrorToast(errorCode, errorMessage);
                                notifyDownloadFail(errorCode, errorMessage);
                            }

                            @Override
                            public void onProgress(Object account, int percent) {
                                if (AndroidInstantRuntime.support($ipChange, "81892")) {
                                    // Progress percentages are not forwarded to the base class.
                                    $ipChange.ipc$dispatch("81892", new Object[]{this, account, Integer.valueOf(percent)});
                                }
                            }
                        }, ApiEventListener.class, activity));
    }

    @Override
    public boolean isLoopWhenCompleted() {
        if (AndroidInstantRuntime.support($ipChange, "81906")) {
            return ((Boolean) $ipChange.ipc$dispatch("81906", new Object[]{this})).booleanValue();
        }
        // Local, cached and downloaded clips restart when they reach the end.
        return true;
    }
}
