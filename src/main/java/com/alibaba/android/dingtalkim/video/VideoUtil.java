/*
 * Helpers for chat video messages: sizing a thumbnail view, formatting play times, packing auth
 * fields into a Bundle or VideoPlayInfo.Builder and turning them back into download request maps,
 * opening the in-app player or an external app, deleting cached files and copying a video into the
 * gallery. Every static method first asks AndroidInstantRuntime.support whether $ipChange handles
 * its key; if so, the arguments go to ipc$dispatch and its result is returned, otherwise the body
 * runs. The Bundle keys written by getAuthInfoExtras are the keys the two request-param methods
 * read, so they must stay in step. Saving copies the file on a worker thread and reports back on
 * the main looper.
 */
package com.alibaba.android.dingtalkim.video;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ExternalFileUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.android.dingtalkim.video.handler.VideoPreHandlerUtils;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;

/**
 * 视频消息实用工具类
 *
 */
public class VideoUtil {
    /**
     * Checked by every static method here; when it accepts a method's key, that call is forwarded
     * to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public VideoUtil() {
    }

    /**
     * Fits the view to the video's aspect ratio: the longer side gets the chat_item_max_width
     * dimension and the shorter side is scaled down by the ratio.
     */
    public static void adapterVideoThumbSize(ImageView imageView, int i, int i2) {
        int i3;
        int i4;
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "81801")) {
            // A null view or a zero or negative width or height leaves the layout untouched, which
            // also keeps the ratio below from dividing by zero.
            if (imageView != null && i > 0 && i2 > 0) {
                Context context = imageView.getContext();
                if (AndTools.isContextActive(context)) {
                    // The ratio is always at most 1. For a 1280x720 landscape video it is 0.5625;
                    // if the dimension resolves to 600px, the view becomes 600 wide and (int)
                    // 337.5 = 337 high.
                    float min = ((float) Math.min(i, i2)) / ((float) Math.max(i, i2));
                    if (i > i2) {
                        i3 = context.getResources().getDimensionPixelOffset(R.dimen.chat_item_max_width);
                        i4 = (int) (((float) i3) * min);
                    } else {
                        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.chat_item_max_width);
                        i4 = dimensionPixelOffset;
                        i3 = (int) (min * ((float) dimensionPixelOffset));
                    }
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Layout is only requested when the size actually changes, and nothing happens
                    // if the view has no LayoutParams yet.
                    if (layoutParams != null && (layoutParams.width != i3 || layoutParams.height != i4)) {
                        layoutParams.width = i3;
                        layoutParams.height = i4;
                        imageView.requestLayout();
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("81801", new Object[]{imageView, Integer.valueOf(i), Integer.valueOf(i2)});
        }
    }

    /**
     * Registers an mp4 at the given path in the external video store and asks the media scanner to
     * index it, so it appears in gallery apps. Returns false on a null context, an empty path, or
     * any Throwable.
     */
    private static boolean insertVideoIntoMediaStore(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "81813")) {
            if (context == null || TextUtils.isEmpty(str)) {
                return false;
            }
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", str);
                contentValues.put("description", "save video ---");
                contentValues.put("mime_type", "video/mp4");
                contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + str)));
                return true;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
        } else {
            return ((Boolean) ipChange.ipc$dispatch("81813", new Object[]{context, str})).booleanValue();
        }
    }

    /**
     * Turns milliseconds into "mm:ss", or "h:mm:ss" once an hour is reached. For 3725000 ms: 3725
     * s gives 5 s, 2 min and 1 h, so "1:02:05"; 65000 ms gives "01:05".
     */
    public static String formatTime(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81802")) {
            return (String) ipChange.ipc$dispatch("81802", new Object[]{Long.valueOf(j)});
        } else if (j <= 0 || j >= 86400000) {
            return "00:00";
        } else {
            long j2 = (j / 1000) % 60;
            long j3 = ((j / 1000) / 60) % 60;
            long j4 = (j / 1000) / 3600;
            StringBuilder sb = new StringBuilder();
            Formatter formatter = null;
            String charSequence;
            try {
                formatter = new Formatter(sb, Locale.getDefault());
                // Hours are left unpadded, while minutes and seconds are always two digits.
                charSequence = j4 > 0 ? formatter.format("%d:%02d:%02d", Long.valueOf(j4), Long.valueOf(j3), Long.valueOf(j2)).toString() : formatter.format("%02d:%02d", Long.valueOf(j3), Long.valueOf(j2)).toString();
            } catch (Throwable throwable) {
                // The Formatter is closed before rethrowing, and any error from close itself is
                // swallowed so the original Throwable is the one that escapes.
                if (formatter != null) {
                    try {
                        formatter.close();
                    } catch (Exception e) {
                    }
                }
                throw throwable;
            }
            try {
                formatter.close();
            } catch (Exception e) {
            }
            return charSequence;
        }
    }

    /**
     * Packs the four auth values under fixed keys. The fourth argument is stored as
     * "video_pic_auth_entity", and getVideoPicDownloadRequestParams later uses it as the auth code
     * for the thumbnail.
     */
    public static Bundle getAuthInfoExtras(String str, String str2, String str3, String str4) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81805")) {
            return (Bundle) ipChange.ipc$dispatch("81805", new Object[]{str, str2, str3, str4});
        }
        Bundle bundle = new Bundle();
        bundle.putString("video_auth_type", str);
        bundle.putString("video_auth_entity", str2);
        bundle.putString("video_auth_code", str3);
        bundle.putString("video_pic_auth_entity", str4);
        return bundle;
    }

    /**
     * Same four values as the Bundle variant, but set on a fresh player-info builder; the fourth
     * goes to picAuthCode. Callers add URLs and then build.
     */
    public static VideoPlayInfo.Builder getAuthInfoExtrasBuilder(String str, String str2, String str3, String str4) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81808")) {
            return (VideoPlayInfo.Builder) ipChange.ipc$dispatch("81808", new Object[]{str, str2, str3, str4});
        }
        VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
        builder.authType(str);
        builder.authEntity(str2);
        builder.authCode(str3);
        builder.picAuthCode(str4);
        return builder;
    }

    /**
     * Rebuilds the video download auth map from a Bundle made by getAuthInfoExtras; a null Bundle
     * yields null rather than an empty map.
     */
    public static Map<String, String> getVideoDownloadRequestParams(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81810")) {
            return (Map) ipChange.ipc$dispatch("81810", new Object[]{bundle});
        } else if (bundle != null) {
            return IMUtils.buildAuthInfo(bundle.getString("video_auth_type"), bundle.getString("video_auth_entity"), bundle.getString("video_auth_code"), null);
        } else {
            return null;
        }
    }

    /**
     * Same as the video variant, except that the picture entry takes the place of the auth code,
     * so thumbnails are requested with their own credential.
     */
    public static Map<String, String> getVideoPicDownloadRequestParams(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81812")) {
            return (Map) ipChange.ipc$dispatch("81812", new Object[]{bundle});
        } else if (bundle != null) {
            return IMUtils.buildAuthInfo(bundle.getString("video_auth_type"), bundle.getString("video_auth_entity"), bundle.getString("video_pic_auth_entity"), null);
        } else {
            return null;
        }
    }

    /**
     * Starts VideoPlayerActivityV2 with the play info under INTENT_KEY_VIDEO_INFO; a null context
     * or null info does nothing.
     */
    public static void nav2VideoPlayerActivityV2(Context context, VideoPlayInfo videoPlayInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81820")) {
            ipChange.ipc$dispatch("81820", new Object[]{context, videoPlayInfo});
        } else if (context != null && videoPlayInfo != null) {
            Intent intent = new Intent(context, VideoPlayerActivityV2.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(VideoPreHandlerUtils.INTENT_KEY_VIDEO_INFO, videoPlayInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Plays a file already on disk in the in-app player, with source type 2, its byte length as
     * the size and no thumbnail URL. Nothing happens if the path is empty, missing, or a
     * directory.
     */
    public static void openLocalVideoInternally(Activity activity, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81823")) {
            ipChange.ipc$dispatch("81823", new Object[]{activity, str});
        } else if (activity != null && !TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.exists() && file.isFile()) {
                VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
                builder.videoUrl(str);
                builder.videoSize(file.length());
                builder.videoPicUrl(null);
                builder.videoSourceType(2);
                nav2VideoPlayerActivityV2(activity, builder.build());
            }
        }
    }

    /**
     * Opens a preview in the in-app player with source type 3, using the first string as the video
     * URL and the fourth as the thumbnail URL; an empty URL does nothing.
     */
    public static void openPreviewVideoInternally(Context context, String str, String str2, String str3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81824")) {
            ipChange.ipc$dispatch("81824", new Object[]{context, str, str2, str3});
        } else if (context != null && !TextUtils.isEmpty(str)) {
            VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
            builder.videoUrl(str);
            builder.videoPicUrl(str3);
            builder.videoSourceType(3);
            nav2VideoPlayerActivityV2(context, builder.build());
        }
    }

    public static void openVideoFromOtherApp(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81825")) {
            ipChange.ipc$dispatch("81825", new Object[]{context, str});
        } else {
            ExternalFileUtils.openFileByExternalApp(context, str, "video/*", context.getString(R.string.dt_im_video_open_failed));
        }
    }

    /**
     * Deletes the cached copy of a video. A local path is deleted as given; otherwise the URL is
     * first mapped through FileUtil.getVideoTempFile with the second argument.
     */
    public static void removeCache(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81826")) {
            ipChange.ipc$dispatch("81826", new Object[]{str, str2});
        } else if (!TextUtils.isEmpty(str)) {
            if (!FileUtil.isLocalUrl(str)) {
                str = FileUtil.getVideoTempFile(str2, str);
            }
            File file = new File(str);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Copies a video into the app's image directory on a background thread, registers it with the
     * media store, then calls the listener on the main looper with the new absolute path or a
     * failure.
     */
    public static void saveVideoToPhone(Context context, String str, ApiEventListener<String> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81828")) {
            ipChange.ipc$dispatch("81828", new Object[]{context, str, apiEventListener});
            return;
        }
        // These checks only return early when a listener exists to receive the error.
        if (context == null && apiEventListener != null) {
            apiEventListener.onException("Error", "context is NULL");
            return;
        }
        if (TextUtils.isEmpty(str) && apiEventListener != null) {
            apiEventListener.onException("Error", "tmpFilePath is empty");
            return;
        }
        // The copy runs off the calling thread, so the listener is never called synchronously once
        // this point is reached.
        AndTools.createThread("VideoUtil", 1).start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81799")) {
                    ipChange.ipc$dispatch("81799", new Object[]{this});
                    return;
                }
                String savedPath = null;
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The file name has one-second resolution, so a numeric suffix is added when a
                    // file with that name already exists.
                    String format = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(currentTimeMillis));
                    File file = new File(com.alibaba.selrovel.photokit.utils.FileUtil.getImageDir(context), StringUtils.getAppendString(format, ".mp4"));
                    // Names are stamped to the second, so a clash becomes "<stamp>-1.mp4", then
                    // "<stamp>-2.mp4", and so on until a free name is found.
                    for (int n = 1; file.exists(); n++) {
                        file = new File(file.getParentFile(), StringUtils.getAppendString(format, "-" + n + ".mp4"));
                    }
                    // The media store entry is only added after a successful copy; savedPath stays
                    // null on failure or exception, and that null becomes the failure report
                    // below.
                    if (FileUtils.copyFile(new File(str), file)) {
                        savedPath = file.getAbsolutePath();
                        VideoUtil.insertVideoIntoMediaStore(context, savedPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (apiEventListener != null) {
                    final String str2 = savedPath;
                    // Results are posted to the main looper so listeners can touch UI. An empty
                    // path is treated as failure.
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "81798")) {
                                ipChange.ipc$dispatch("81798", new Object[]{this});
                            } else if (TextUtils.isEmpty(str2)) {
                                apiEventListener.onException("Error", "Video save failed");
                            } else {
                                apiEventListener.onDataReceived(str2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a non-cancelable notice that the video cannot be sent. The only button deletes the
     * given message, so the user cannot leave it in the chat.
     */
    public static void showSendLimitDialog(Activity activity, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81829")) {
            ipChange.ipc$dispatch("81829", new Object[]{activity, message});
        } else if (AndTools.isActivitySafeForDialog(activity) && message != null) {
            new DDAppCompatAlertDialog.Builder(activity).setMessage(activity.getString(R.string.dt_im_video_send_limited)).setCancelable(false).setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81797")) {
                        ipChange.ipc$dispatch("81797", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    Message target = message;
                    if (target != null) {
                        target.delete(null);
                    }
                }
            }).show();
        }
    }

    /**
     * Message-object variant of getAuthInfoExtras; a null object yields an empty Bundle rather
     * than null, so the request-param methods then get null auth values.
     */
    public static Bundle getAuthInfoExtras(IMInterface.VideoMessageObject videoMessageObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81807")) {
            return (Bundle) ipChange.ipc$dispatch("81807", new Object[]{videoMessageObject});
        }
        Bundle bundle = new Bundle();
        if (videoMessageObject != null) {
            bundle.putString("video_auth_type", videoMessageObject.authType);
            bundle.putString("video_auth_entity", videoMessageObject.authEntity);
            bundle.putString("video_auth_code", videoMessageObject.authCode);
            bundle.putString("video_pic_auth_entity", videoMessageObject.picAuthCode);
        }
        return bundle;
    }

    /**
     * Message-object variant of the builder helper; a null object returns a builder with no auth
     * fields set.
     */
    public static VideoPlayInfo.Builder getAuthInfoExtrasBuilder(IMInterface.VideoMessageObject videoMessageObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81809")) {
            return (VideoPlayInfo.Builder) ipChange.ipc$dispatch("81809", new Object[]{videoMessageObject});
        }
        VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
        if (videoMessageObject != null) {
            builder.authType(videoMessageObject.authType);
            builder.authEntity(videoMessageObject.authEntity);
            builder.authCode(videoMessageObject.authCode);
            builder.picAuthCode(videoMessageObject.picAuthCode);
        }
        return builder;
    }

    /**
     * Returns true unless the call is forwarded to ipc$dispatch.
     */
    public static boolean isEnanbleVideoPreview() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81815")) {
            return ((Boolean) ipChange.ipc$dispatch("81815", new Object[0])).booleanValue();
        }
        return true;
    }

    /**
     * Returns false unless the call is forwarded to ipc$dispatch.
     */
    public static boolean isTinyVideoUseV2Player() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81817")) {
            return ((Boolean) ipChange.ipc$dispatch("81817", new Object[0])).booleanValue();
        }
        return false;
    }

    /**
     * Returns true unless the call is forwarded to ipc$dispatch.
     */
    public static boolean isUseV2Player() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81819")) {
            return ((Boolean) ipChange.ipc$dispatch("81819", new Object[0])).booleanValue();
        }
        return true;
    }
}
