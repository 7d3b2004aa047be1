/*
 * Decides what the video floating window should do on a page by matching that page against fixed
 * sets of names. A page can match by its activity's local class name, by a Flutter page URL, or by
 * the name of the current window. pageListContainsActivity tries these in that order and stops at
 * the first match. The close check also treats an immersive portrait live room as a page that must
 * close the floating window.
 */
package com.alibaba.android.uc.service.floating.video;

import android.app.Activity;
import android.text.TextUtils;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.uc.business.bailing.STImmersiveLiveWindow;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.HashSet;
import java.util.Set;

public class VideoActivityAndWindowHelper {
    /**
     * These keys are not final, but the sets below copy their values once at class initialization,
     * so reassigning a key later does not change the sets.
     */
    public static String KEY_FLUTTER_RECORD_PATH = "record_main_page";
    public static String KEY_FLUTTER_SINGLE_AUDIO_PATH = "flutter_audio_detail";
    public static String KEY_FLUTTER_SINGLE_CARD_PATH = "care_mode";

    //不需要展示视频浮窗的页面
    //need not show video floating Activity or Window
    public static final Set<String> DONT_SHOW_PAGE = new HashSet<String>() {
        {
            add("com.alibaba.android.uc.service.audio.detail.mvp.AudioPlayerWindow");
            add("com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow");
            add("com.alibaba.android.uc.service.video.mediaplayer.VideoFullScreenWindow");
            add("com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow");
            add("com.alibaba.android.uc.business.bailing.STLandscapeImmersiveWindow");
            add("com.alibaba.android.uc.business.bailing.STLandscapeImmersiveEpisodeWindow");
            add("com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow");
            add("com.alibaba.android.rimet.adapter.splashscreen.SplashScreenActivity");
            add("com.taobao.ma.ui.ScanCombineActivity");
            add("com.alibaba.android.rimet.biz.im.activities.PicViewActivity");
            add("com.alibaba.android.teleconf.voiprefactor.TeleVoipActivity");
            add("com.alibaba.android.dingtalkim.activities.VideoExtActivity");
            add("com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2");
            add("com.alibaba.android.teleconf.refactor.TeleVideoConfActivity");
            add("com.alibaba.android.livestream.ui.activity.AnchorActivity");
            add("com.alibaba.android.livestream.ui.activity.WatchActivity");
            add("com.alibaba.android.teleconf.activities.TeleVideoConfStartActivity");
            add("com.alibaba.android.teleconf.activities.TeleVideoConfCodeStartActivity");
            add("com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3");
            add("com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3");
            add("com.alibaba.android.uc.business.multiscreen.MultiscreenActivity");
            add("com.sina.weibo.sdk.share.ShareTransActivity");
            add(KEY_FLUTTER_SINGLE_AUDIO_PATH);
            add(KEY_FLUTTER_RECORD_PATH);
        }
    };
    //进入这些页面需要通知播放器恢复播放
    //need resume video player when enter this Activity or Window
    public static final Set<String> NEED_RESUME_PLAYER_PAGE = new HashSet<String>() {
        {
            add("com.alibaba.android.rimet.adapter.splashscreen.SplashScreenActivity");
        }
    };

    //小窗重新进这些页面上需要关闭视频浮窗
    //when open this page such as live room need close video floating
    public static final Set<String> NEED_CLOSE_PAGE = new HashSet<String>() {
        {
            add("com.alibaba.android.uc.business.liveroom.LiveRoomWindow");
            add("com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow");
            add(KEY_FLUTTER_SINGLE_CARD_PATH);
        }
    };

    /**
     * A destroyed or finishing activity never matches. Android's getLocalClassName drops the app
     * package prefix when the class lies under that package, so a fully qualified entry matches
     * only a class outside it.
     */
    private static boolean containsLocalClassName(Activity activity, Set<String> pageSet) {
        if (pageSet == null || pageSet.isEmpty() || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return pageSet.contains(activity.getLocalClassName());
    }

    /**
     * Only FlutterActivity instances are compared, and the match is against their URL, such as
     * "care_mode", rather than a class name.
     */
    private static boolean containsFlutterPageUrl(Activity activity, Set<String> pageSet) {
        if (pageSet == null || pageSet.isEmpty()) {
            return false;
        }
        if (!(activity instanceof FlutterActivity)) {
            return false;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return pageSet.contains(((FlutterActivity) activity).getUrl());
    }

    /**
     * 是否沉浸式竖屏直播间
     * is immersive portrait live room or not
     *
     * @return true 是，false不是
     */
    public static boolean isImmersivePortraitLiveRoom(Activity activity) {
        if (activity != null) {
            AbsWindowManager windowManager = STAppContext.getWindowManager(activity);
            // The window must pass both the name equality and the instanceof check before the
            // cast; the answer then comes from the window's own portrait flag.
            if (windowManager != null && windowManager.getCurrentWindow() != null
                    && TextUtils.equals(windowManager.getCurrentWindow().getName(), STImmersiveLiveWindow.class.getName())
                    && windowManager.getCurrentWindow() instanceof STImmersiveLiveWindow) {
                return ((STImmersiveLiveWindow) windowManager.getCurrentWindow()).isImmersivePortraitLiveLiveRoom();
            }
        }
        return false;
    }


    /**
     * 小窗后重进应用了是否要关闭视频浮窗
     * do need close Video floating when reopen Activity or Window
     *
     * @return true 需要close页面
     */
    public static boolean isNeedClosePage(Activity activity) {
        if (activity != null) {
            // NEED_CLOSE_PAGE is checked first; the immersive portrait check runs only if no entry
            // matches.
            return pageListContainsActivity(activity, NEED_CLOSE_PAGE) || isSpecialNeedClosePage(activity);
        }
        return false;
    }

    /**
     * 进入应用后是否需要通知播放器resume播放
     * do need notify video floating resume when enter this Activity or Window
     */
    public static boolean isNeedResumePlayer(Activity activity) {
        if (activity != null) {
            return pageListContainsActivity(activity, NEED_RESUME_PLAYER_PAGE);
        }
        return false;
    }

    public static boolean isSpecialNeedClosePage(Activity activity) {
        // For now this is only the immersive portrait live room check.
        return isImmersivePortraitLiveRoom(activity);
    }


    /**
     * 当前页面（Activity、Flutter页面或当前Window）是否配置在pageSet中
     * is current Activity, Flutter page or Window contained in the page set
     *
     * @param pageSet  页面列表
     */
    public static boolean pageListContainsActivity(Activity activity, Set<String> pageSet) {
        if (pageSet == null || pageSet.isEmpty()) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (containsLocalClassName(activity, pageSet)) {
            return true;
        }
        // Three activities are tried as Flutter hosts: the given one, the top one and the started
        // one. For example, if the given activity is not a FlutterActivity but the top activity
        // shows "care_mode", a check against NEED_CLOSE_PAGE returns true here.
        if (containsFlutterPageUrl(activity, pageSet)
                || containsFlutterPageUrl(AppLifeCycleMonitor.getTopActivity(), pageSet)
                || containsFlutterPageUrl(AppLifeCycleMonitor.getStartedActivity(), pageSet)) {
            return true;
        }
        // The window manager is looked up from the given activity, so the window fallback reads
        // that activity's current window, and it returns false when either the manager or its
        // window is null.
        AbsWindowManager windowManager = STAppContext.getWindowManager(activity);
        if (windowManager != null && windowManager.getCurrentWindow() != null) {
            return pageSet.contains(windowManager.getCurrentWindow().getName());
        } else {
            return false;
        }
    }
}
