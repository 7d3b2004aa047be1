/*
 * Static helpers for a video player. They read and write per-view extra-data strings, such as the
 * auth request scene and the H.264/H.265 downgrade flags, and keep a live-room status in the media
 * source's extra map. They classify the current source through IVideoEnv, compare the
 * environment's activity with the top of AppLifeCycleMonitor's activity stack, and pass temporary
 * values through the host activity's intent. Each method first asks AndroidInstantRuntime whether
 * $ipChange handles its key; if so, the arguments go to ipc$dispatch and that result replaces the
 * body. Most methods answer null input with false, -1, 0, "" or null, and the downgrade reporters
 * build on isNeedDowngrade and isPlayingH265.
 */
package com.calteno.open.video.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.VideoErrorAutoRetryController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoMonitor;
import com.calteno.open.video.videocache.PreloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * <pre>
 *     desc : 视频功能工具类
 * </pre>
 */
public class VideoUtils {
    /**
     * Hook read at the top of every method, including the delayed Runnable below. When
     * AndroidInstantRuntime.support accepts it for the method's key string, the normal body is
     * skipped and ipc$dispatch's result is used instead.
     */
    private static transient IpChange $ipChange;
    /**
     * Tag of the view inside the background custom layer whose direct children
     * checkHasVideoErrorAutoRetryController searches for a retry controller.
     */
    public static final String FUNCTION_PARENT_TAG = "function_parent_tag";
    public static final String YPS_RES_TYPE = "yps_res_type";
    //自动降级场景key
    public static final String DOWN_DOWNGRADE_TYPE_CODE = "DOWN_DOWNGRADE_TYPE_CODE";
    /**
     * isSupportHardware reads this key as a literal string, so changing only the constant's value
     * would not change what that method looks up.
     */
    public static final String IS_HARDWARE_SUPPORTED = "is_hardware_supported";
    /**
     * isNeedDowngrade looks up the same string literally and treats only the exact value "1" as
     * set.
     */
    public static final String IS_DEGRADE_H264_SOFTWARE = "is_degrade_h264_software";
    /**
     * isPlayingH265 compares the current video URL with the value stored under this same literal
     * key.
     */
    public static final String H265_AUTH_URL = "h265_auth_url";
    /**
     * getH264Url reads the value under this literal key and turns null or empty into "".
     */
    public static final String H264_AUTH_URL = "h264_auth_url";
    public static final String EXTRA_PLAY_COMMAND_IGNORE_ON_PAUSE = "ignore_on_pause";
    public static final String CODING_STANDARD = "coding_standard";

    /**
     * Stores the scene in the view's extra-data map under "auth_info_request_scene", first
     * creating a HashMap when the view has none. A null view or empty scene changes nothing, and a
     * second call replaces the first scene. getAndRemoveAuthInfoRequestScene consumes the value,
     * so the scene must be added before that read. Any Throwable is reported through
     * AssertUtil.fail instead of propagating.
     */
    public static void addAuthInfoRequestScene(IVideoView videoView, String scene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47817")) {
            change.ipc$dispatch("47817", new Object[]{videoView, scene});
            return;
        }
        try {
            if (videoView == null || TextUtils.isEmpty(scene)) {
                return;
            }

            if (videoView.getExtraData() == null) {
                videoView.setExtraData(new HashMap<String, String>());
            }

            videoView.getExtraData().put("auth_info_request_scene", scene);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * One-shot read: the scene is removed as it is returned. After addAuthInfoRequestScene(v,
     * "play"), the first call gives "play" and a second gives "". A null view, a null or empty
     * map, a missing key or a caught Throwable all yield "" rather than null.
     */
    public static String getAndRemoveAuthInfoRequestScene(IVideoView videoView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47868")) {
            return (String) change.ipc$dispatch("47868", new Object[]{videoView});
        }
        try {
            if (videoView == null || videoView.getExtraData() == null) {
                return "";
            }

            Map<String, String> extraData = videoView.getExtraData();
            if (!CollectionUtil.isEmpty(extraData) && extraData.containsKey("auth_info_request_scene")) {
                return extraData.remove("auth_info_request_scene");
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return "";
    }

    /**
     * Puts the status under "liveRoomStatus" in the map returned by the media source's getExtra,
     * the key getLiveRoomStatus reads back. Nothing happens when the environment or its media
     * source is null.
     */
    public static void addLiveRoomStatus(IVideoEnv videoEnv, int status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47820")) {
            change.ipc$dispatch("47820", new Object[]{videoEnv, status});
            return;
        }
        try {
            if (videoEnv != null && videoEnv.getMediaSource_2() != null) {
                Map<String, Object> map = videoEnv.getMediaSource_2().getExtra();
                if (map == null) {
                    map = new HashMap<>();
                }

                map.put("liveRoomStatus", status);
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Returns the stored status, or -1 when the environment, media source, map or key is missing.
     * A value that is not an Integer makes the cast throw; that is caught, reported through
     * AssertUtil.fail and also ends in -1. canAutoErrorRetry relies on the -1 default, which is
     * never 1.
     */
    public static int getLiveRoomStatus(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47908")) {
            return ((Integer) change.ipc$dispatch("47908", new Object[]{videoEnv})).intValue();
        }
        try {
            if (videoEnv != null && videoEnv.getMediaSource_2() != null) {
                Map<String, Object> map = videoEnv.getMediaSource_2().getExtra();
                if (!CollectionUtil.isEmpty(map) && map.containsKey("liveRoomStatus")) {
                    return (int) map.get("liveRoomStatus");
                }
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return -1;
    }

    /**
     * For an Activity argument, the answer is identity with the environment's activity, whether or
     * not it is on top. For any other object, including null, the answer comes from the
     * one-argument overload's top-of-stack check.
     */
    public static boolean checkIsCurrentPlayerActivity(Object object, IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47866")) {
            return ((Boolean) change.ipc$dispatch("47866", new Object[]{object, videoEnv})).booleanValue();
        }
        if (Activity.class.isInstance(object)) {
            if (videoEnv == null || videoEnv.getDependentContext() == null || videoEnv.getDependentContext().getContext() == null) {
                return false;
            }
            Activity context = videoEnv.getDependentContext().getContext();
            if (context == null) {
                return false;
            }
            return object == context;
        }
        return checkIsCurrentPlayerActivity(videoEnv);
    }

    /**
     * True only when the environment's activity is the same instance as the activity on top of
     * AppLifeCycleMonitor's stack. peek leaves the stack unchanged. A missing environment, context
     * or activity, or a null or empty stack, gives false.
     */
    public static boolean checkIsCurrentPlayerActivity(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47867")) {
            return ((Boolean) change.ipc$dispatch("47867", new Object[]{videoEnv})).booleanValue();
        }
        if (videoEnv == null || videoEnv.getDependentContext() == null || videoEnv.getDependentContext().getContext() == null) {
            return false;
        }
        Activity context = videoEnv.getDependentContext().getContext();
        if (context == null) {
            return false;
        }
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        Activity peek = (activityStack == null || activityStack.isEmpty()) ? null : activityStack.peek();
        if (peek == null) {
            return false;
        }
        return peek == context;
    }

    /**
     * True only when step is exactly the environment's activity and that activity is also on top
     * of the activity stack. Any other step gives false regardless of the stack.
     */
    public static boolean checkIsCurrentEnterBackground(Object step, IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47859")) {
            return ((Boolean) change.ipc$dispatch("47859", new Object[]{step, videoEnv})).booleanValue();
        }
        boolean checkIsCurrentPlayerActivity = checkIsCurrentPlayerActivity(videoEnv);
        if (videoEnv == null || videoEnv.getDependentContext() == null || videoEnv.getDependentContext().getContext() == null) {
            return false;
        }
        Activity context = videoEnv.getDependentContext().getContext();
        if (context == null) {
            return false;
        }
        if (step == context) {
            return checkIsCurrentPlayerActivity;
        }
        return false;
    }

    /**
     * Scans only the direct children, not deeper descendants. isInstance also matches subclasses
     * of viewClass. A null or non-ViewGroup view gives false.
     */
    private static boolean hasChildOfClass(View step, Class<?> viewClass) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47933")) {
            return ((Boolean) change.ipc$dispatch("47933", new Object[]{step, viewClass})).booleanValue();
        }
        if (step instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) step).getChildCount(); i++) {
                if (viewClass.isInstance(((ViewGroup) step).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Follows the background custom layer to the view tagged FUNCTION_PARENT_TAG, then checks that
     * view's direct children for a VideoErrorAutoRetryController. Views that are not VideoView
     * give false. If findViewWithTag finds nothing, hasChildOfClass receives null and answers
     * false. A null background layer throws on findViewWithTag; that is printed, reported through
     * AssertUtil.fail and answered with false.
     */
    public static boolean checkHasVideoErrorAutoRetryController(IVideoView videoView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47845")) {
            return ((Boolean) change.ipc$dispatch("47845", new Object[]{videoView})).booleanValue();
        }
        try {
            if (videoView instanceof VideoView) {
                VideoView videoView2 = (VideoView) videoView;
                return hasChildOfClass(videoView2.getCustomView(CustomLayer.Background).findViewWithTag(FUNCTION_PARENT_TAG), VideoErrorAutoRetryController.class);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AssertUtil.fail(e);
        }
        return false;
    }

    /**
     * This and the source checks below share one pattern: a null environment or media source gives
     * false, otherwise the VideoSource's own flag decides.
     */
    public static boolean isPortraitVideoType(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47966")) {
            return ((Boolean) change.ipc$dispatch("47966", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isPortraitVideoType();
    }

    public static boolean isShowLoadingCover(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47969")) {
            return ((Boolean) change.ipc$dispatch("47969", new Object[]{videoEnv})).booleanValue();
        }
        // Compares the ExtendStatus held by the state manager with ShowLoadingCover by identity,
        // so any other or unset status gives false.
        return videoEnv != null && videoEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.ShowLoadingCover;
    }

    public static boolean isVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47995")) {
            return ((Boolean) change.ipc$dispatch("47995", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isVideo();
    }

    public static boolean isVRVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47992")) {
            return ((Boolean) change.ipc$dispatch("47992", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isVr();
    }

    public static boolean isTVLiveVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47983")) {
            return ((Boolean) change.ipc$dispatch("47983", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isTVLive();
    }

    public static boolean isUgcShortVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47987")) {
            return ((Boolean) change.ipc$dispatch("47987", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isUgcShortVideo();
    }

    public static boolean isLiveVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47950")) {
            return ((Boolean) change.ipc$dispatch("47950", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isLiveVideo();
    }

    public static boolean isVideoType(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47998")) {
            return ((Boolean) change.ipc$dispatch("47998", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isVideoType();
    }

    /**
     * A missing environment or source leaves bizType null, which never equals BIZ_TYPE_BAILING, so
     * the result is false. This tests the biz type, while isBailingVideo asks the source's
     * isBailing flag.
     */
    public static boolean isImmersiveBizType(IVideoEnv videoEnv) {
        VideoSource.BizType bizType;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47946")) {
            return ((Boolean) change.ipc$dispatch("47946", new Object[]{videoEnv})).booleanValue();
        }
        if (videoEnv == null || videoEnv.getMediaSource_2() == null) {
            bizType = null;
        } else {
            bizType = videoEnv.getMediaSource_2().getBizType();
        }
        return bizType == VideoSource.BizType.BIZ_TYPE_BAILING;
    }

    /**
     * Returns -1 when there is no environment or media source; otherwise the source's value is
     * returned unchanged.
     */
    public static int getYpsResType(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47927")) {
            return ((Integer) change.ipc$dispatch("47927", new Object[]{videoEnv})).intValue();
        }
        if (videoEnv == null || videoEnv.getMediaSource_2() == null) {
            return -1;
        }
        return videoEnv.getMediaSource_2().getYpsResType();
    }

    /**
     * Only Activity contexts are handled; other contexts, and finishing or destroyed activities,
     * are ignored. The value is visible to getExtraPlayCommandFromContextIntent under the same key
     * for about 200 ms.
     */
    public static void addTempExtraForContext(final Context context, final String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47832")) {
            change.ipc$dispatch("47832", new Object[]{context, str, str2});
        } else if (!Activity.class.isInstance(context)) {
        } else {
            final Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed() || activity.getIntent() == null) {
                return;
            }
            // putExtra overwrites any earlier value under str. The scheduled removal deletes the
            // key whatever it holds by then, so a second call within 200 ms has its value removed
            // by the first call's timer.
            activity.getIntent().putExtra(str, str2);
            // the extra is removed again shortly after being set
            ThreadManager.postDelayed(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "47772")) {
                        runChange.ipc$dispatch("47772", new Object[]{this});
                    } else if (activity.isFinishing() || activity.isDestroyed() || activity.getIntent() == null) {
                    } else {
                        activity.getIntent().removeExtra(str);
                    }
                }
            }, 200L);
        }
    }

    /**
     * Same put as addTempExtraForContext, but without the finishing or destroyed check and without
     * a scheduled removal. The value stays on the intent until something removes that key.
     */
    public static void addTempExtraIgnoreActivityState(Context context, String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47835")) {
            change.ipc$dispatch("47835", new Object[]{context, str, str2});
        } else if (!Activity.class.isInstance(context)) {
        } else {
            Activity activity = (Activity) context;
            if (activity.getIntent() == null) {
                return;
            }
            activity.getIntent().putExtra(str, str2);
        }
    }

    /**
     * The videoUrl argument is used as the intent extra key, so it must match the key given to one
     * of the addTempExtra methods. Returns null when the environment, activity, intent or extra is
     * missing, or when the extra is not a String.
     */
    public static String getExtraPlayCommandFromContextIntent(IVideoEnv videoEnv, String videoUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47873")) {
            return (String) change.ipc$dispatch("47873", new Object[]{videoEnv, videoUrl});
        } else if (videoEnv == null || videoEnv.getDependentContext() == null || videoEnv.getDependentContext().getContext() == null) {
            return null;
        } else {
            Activity context = videoEnv.getDependentContext().getContext();
            if (context == null || context.getIntent() == null) {
                return null;
            }
            return context.getIntent().getStringExtra(videoUrl);
        }
    }

    /**
     * Only the exact string "1" counts: "true", "01" or a missing key all give false.
     */
    public static boolean isNeedDowngrade(IVideoView videoView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47958")) {
            return ((Boolean) change.ipc$dispatch("47958", new Object[]{videoView})).booleanValue();
        } else if (videoView == null || videoView.getExtraData() == null) {
            return false;
        } else {
            String str = videoView.getExtraData().get("is_degrade_h264_software");
            return str != null && str.equals("1");
        }
    }

    /**
     * True when the current URL equals the string stored under "h265_auth_url". For example, a URL
     * of "u" with "u" stored gives true. An empty current URL gives false even if the stored value
     * is empty too.
     */
    public static boolean isPlayingH265(IVideoView videoView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47963")) {
            return ((Boolean) change.ipc$dispatch("47963", new Object[]{videoView})).booleanValue();
        } else if (videoView == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(videoView.getVideoUrl())) {
                return false;
            }
            if (videoView.getExtraData() == null) {
                return false;
            }
            return videoView.getVideoUrl().equals(videoView.getExtraData().get("h265_auth_url"));
        }
    }

    /**
     * Reports z to the monitor only when the downgrade flag is set. A null view or a null monitor
     * leaves nothing reported.
     */
    public static void setDowngradeSuccess(IVideoView videoView, IVideoMonitor videoMonitor, boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48002")) {
            change.ipc$dispatch("48002", new Object[]{videoView, videoMonitor, Boolean.valueOf(z)});
        } else if (videoView == null) {
        } else {
            if (isNeedDowngrade(videoView) && videoMonitor != null) {
                videoMonitor.setDowngradeSuccess(z);
            }
        }
    }

    /**
     * Traced over both flags: when the flag is set and the URL is not the H.265 one, i is
     * reported. When H.265 plays without the flag, 0 is reported. When the flag is set during
     * H.265 playback, or neither holds, nothing is reported. A null monitor suppresses both
     * reports.
     */
    public static void setDowngradeCode(IVideoView videoView, IVideoMonitor monitor, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48001")) {
            change.ipc$dispatch("48001", new Object[]{videoView, monitor, Integer.valueOf(i)});
            return;
        }
        if (videoView == null) {
            return;
        }

        if (isPlayingH265(videoView) && !isNeedDowngrade(videoView)) {
        } else if (!isNeedDowngrade(videoView)) {
        } else {
            // Reached only when the downgrade flag is set. An H.265 URL still in use returns here
            // before any report.
            if (isPlayingH265(videoView)) {
                return;
            }
            if (monitor != null) {
                monitor.monitorDowngrade(i);
            }
        }

        // After the block above, this reports 0 only for H.265 playback without the downgrade
        // flag. The flagged case that reported i fails the isPlayingH265 test and returns.
        if (!isPlayingH265(videoView) || isNeedDowngrade(videoView) || monitor == null) {
            return;
        }
        monitor.monitorDowngrade(0);
    }

    /**
     * Defaults to true when the environment, dependent context or external setting is missing.
     * isSupportVR and isDeviceSupportHardDecode default to false in the same situation.
     */
    public static boolean shouldMobileNetworkInterrupted(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48006")) {
            return ((Boolean) change.ipc$dispatch("48006", new Object[]{videoEnv})).booleanValue();
        }
        if (videoEnv == null || videoEnv.getDependentContext() == null || videoEnv.getDependentContext().getExternalSetting() == null) {
            return true;
        }
        return videoEnv.getDependentContext().getExternalSetting().shouldMobileNetworkInterrupted();
    }

    /**
     * True only when the map exists and holds exactly "1" under "is_hardware_supported".
     */
    public static boolean isSupportHardware(Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47976")) {
            return ((Boolean) change.ipc$dispatch("47976", new Object[]{map})).booleanValue();
        }
        return map != null && map.get("is_hardware_supported") != null && map.get("is_hardware_supported").equals("1");
    }

    public static boolean isSupportVR(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47981")) {
            return ((Boolean) change.ipc$dispatch("47981", new Object[]{videoEnv})).booleanValue();
        }
        if (videoEnv == null) {
            return false;
        }
        if (videoEnv.getDependentContext() != null && videoEnv.getDependentContext().getExternalSetting() != null) {
            return videoEnv.getDependentContext().getExternalSetting().isSupportVR();
        }
        return false;
    }

    /**
     * Never returns null: a null map, missing key or empty value all give "".
     */
    public static String getH264Url(Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47875")) {
            return (String) change.ipc$dispatch("47875", new Object[]{map});
        } else if (map == null) {
            return "";
        } else {
            String str = map.get("h264_auth_url");
            return TextUtils.isEmpty(str) ? "" : str;
        }
    }

    /**
     * Keeps the entry with type 2 and the highest resolution. The comparison is strict, so of two
     * equal resolutions the earlier entry wins. For example, type-2 entries at 480 and 720 with a
     * type-1 entry at 1080 give the 720 URL, provided the fresh VideoStorage starts lower. If no
     * entry qualifies, the URL of that fresh VideoStorage is returned.
     */
    public static String getMp4Url(List<VideoStorage> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47914")) {
            return (String) change.ipc$dispatch("47914", new Object[]{list});
        }
        VideoStorage videoStorage = new VideoStorage();
        for (VideoStorage videoStorage2 : list) {
            if (videoStorage.getResolution() < videoStorage2.getResolution() && videoStorage2.getType() == 2) {
                videoStorage = videoStorage2;
            }
        }
        return videoStorage.getUrl();
    }

    public static boolean isLocal(IVideoEnv iVideoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47954")) {
            return ((Boolean) change.ipc$dispatch("47954", new Object[]{iVideoEnv})).booleanValue();
        } else if (iVideoEnv == null || iVideoEnv.getMediaSource_2() == null || StringUtil.isEmpty(iVideoEnv.getMediaSource_2().getVideoUrl())) {
            return false;
        } else {
            return iVideoEnv.getMediaSource_2().getVideoUrl().startsWith("/");
        }
    }

    /**
     * True only when the media source's biz type is BIZ_TYPE_LIVE_BACK; a missing environment or
     * source leaves bizType null and gives false.
     */
    public static boolean isLiveBackBizType(IVideoEnv videoEnv) {
        VideoSource.BizType bizType;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47948")) {
            return ((Boolean) change.ipc$dispatch("47948", new Object[]{videoEnv})).booleanValue();
        }
        if (videoEnv == null || videoEnv.getMediaSource_2() == null) {
            bizType = null;
        } else {
            bizType = videoEnv.getMediaSource_2().getBizType();
        }
        return VideoSource.BizType.BIZ_TYPE_LIVE_BACK == bizType;
    }

    public static boolean isBailingLiveVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47937")) {
            return ((Boolean) change.ipc$dispatch("47937", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isBailingLive();
    }

    /**
     * Returns the external setting's getVRSupportHardDecodeTotal value, or false when the
     * environment, dependent context or setting is missing.
     */
    public static boolean isDeviceSupportHardDecode(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47942")) {
            return ((Boolean) change.ipc$dispatch("47942", new Object[]{videoEnv})).booleanValue();
        }
        if (videoEnv == null) {
            return false;
        }
        if (videoEnv.getDependentContext() != null && videoEnv.getDependentContext().getExternalSetting() != null) {
            return videoEnv.getDependentContext().getExternalSetting().getVRSupportHardDecodeTotal();
        }
        return false;
    }

    /**
     * Retry is allowed only when the player is not in MultiScreenModel, the play status is Error,
     * the player error type is 1 and the live-status gate below passes. The floating-mode
     * requirement depends on a configuration switch.
     */
    public static boolean canAutoErrorRetry(IVideoEnv iVideoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47839")) {
            return ((Boolean) change.ipc$dispatch("47839", new Object[]{iVideoEnv})).booleanValue();
        } else if (iVideoEnv == null) {
            return false;
        } else {
            PlayerExtendStateData.PlayerModelStatus state = VideoEnvHelper.getState(iVideoEnv.getStateManager(), PlayerExtendStateData.PlayerModelStatus.class);
            PlayerStateData.PlayStatus state2 = VideoEnvHelper.getState(iVideoEnv.getStateManager(), PlayerStateData.PlayStatus.class);
            PlayerExtendStateData.FloatingModelStatus floatingModelStatus = VideoEnvHelper.getState(iVideoEnv.getStateManager(), PlayerExtendStateData.FloatingModelStatus.class);
            int playerErrorType = VideoEnvHelper.getPlayerErrorType(iVideoEnv);
            int liveRoomStatus = getLiveRoomStatus(iVideoEnv);
            // The gate is open when the configuration does not tie retry to live status. Otherwise
            // getLiveRoomStatus must return 1, so an unset status (-1) blocks retry.
            boolean z = !VideoAguaConfigHelper.isDependencyLiveStatusWhenErrorRetry() || liveRoomStatus == 1;
            // With this switch on, floating mode is not checked. Without it, retry also requires
            // FloatingModelStatus.CommonModel, as in the return below.
            if (VideoAguaConfigHelper.floatingNeedLoadingWhenError()) {
                return state != PlayerExtendStateData.PlayerModelStatus.MultiScreenModel && state2 == PlayerStateData.PlayStatus.Error && playerErrorType == 1 && z;
            }
            return state != PlayerExtendStateData.PlayerModelStatus.MultiScreenModel && state2 == PlayerStateData.PlayStatus.Error && playerErrorType == 1 && floatingModelStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel && z;
        }
    }

    public static boolean isBailingVideo(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47940")) {
            return ((Boolean) change.ipc$dispatch("47940", new Object[]{videoEnv})).booleanValue();
        }
        return videoEnv != null && videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().isBailing();
    }

    /**
     * A URL recognized by PreloadManager as its proxy URL is mapped back to its raw URL; any other
     * URL is returned unchanged. This gives the source address whether or not playback goes
     * through the preload proxy.
     */
    public static String getOriginalVideoUrl(@NonNull MediaSource mediaSource) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47918")) {
            return (String) change.ipc$dispatch("47918", new Object[]{mediaSource});
        }
        return PreloadManager.getInstance().isProxyUrl(mediaSource.getVideoUrl()) ? PreloadManager.getInstance().getRawUrl(mediaSource.getVideoUrl()) : mediaSource.getVideoUrl();
    }

    /**
     * An empty module becomes "video" and empty log data becomes the text "null". Without an
     * environment, dependent context or log uploader, the call does nothing.
     */
    public static void uploadTraceLog(IVideoEnv videoEnv, String module, String event, String logData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48023")) {
            change.ipc$dispatch("48023", new Object[]{videoEnv, module, event, logData});
        } else if (videoEnv == null || videoEnv.getDependentContext() == null || videoEnv.getDependentContext().getLogUpload() == null) {
        } else {
            videoEnv.getDependentContext().getLogUpload().reportTraceLog(StringUtil.isEmpty(module) ? "video" : module, event, StringUtil.isEmpty(logData) ? "null" : logData);
        }
    }

    /**
     * The player's own duration wins when it is positive. Otherwise the media source supplies it,
     * except for live, VR-live and TV-live sources, which give 0. For example, a player reporting
     * 0 with a source duration of 95000 returns 95000.
     */
    public static int getVideoDuration(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47923")) {
            return ((Integer) change.ipc$dispatch("47923", new Object[]{videoEnv})).intValue();
        }
        if (videoEnv == null || videoEnv.getPlayerData_2() == null) {
            return 0;
        }
        int duration = videoEnv.getPlayerData_2().getDuration();
        if (duration > 0) {
            return duration;
        }
        VideoSource mediaSource_2 = videoEnv.getMediaSource_2();
        if (mediaSource_2 == null) {
            return 0;
        }
        // Sources counted as live report no fixed length, hence 0. Other sources have their
        // duration cast to int.
        return mediaSource_2.isLiveVideo() || mediaSource_2.isVRLiveVideo() || mediaSource_2.isTVLive() ? 0 : (int) mediaSource_2.getVideoDuration();
    }
}
