/*
 * Runs the splash screen. It plays a bundled video sized to a fixed aspect ratio, can hand over to
 * the SplashScreenContext dynamic splash, and then sends the user to the home, guide or login
 * screen. Two flags gate the exit. mIsShowTimeDone is set when the splash display ends: video
 * completion, video error, init failure or a splash result. mIsRunMethodDoneExecuted is set once
 * applicationRunMethodDone sees LaunchService's necessary tasks finished. performOnLaunch
 * navigates only when both are true, so whichever event comes second triggers the jump. Navigation
 * reads the user profile on a worker thread, then picks the target activity on the main looper and
 * finishes the splash activity.
 */
package com.alibaba.android.rimet.biz;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.RunMethodStatusListener;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.service.DDBabysitterService;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DDPopupWindowUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.LaunchMonitorStat;
import com.alibaba.android.rimet.biz.contact.utils.ContactUtils;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.PreloadFloatingTrigger;
import com.alibaba.android.rimet.biz.home.widget.UnReadCountManager;
import com.alibaba.android.rimet.biz.idl.rpc.CommonApiIml;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.biz.splash.SplashTracker;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.alibaba.android.rimet.utils.Consts;
import com.alibaba.android.rimet.utils.xpn.XpnStatUtils;
import com.calteno.open.splashscreen.player.DdVideoStateListener;
import com.alibaba.android.rimet.video.view.DdTextureVideoView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.util.WhiteListManager;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.rlog.RLog;
import com.calteno.open.splashscreen.SplashScreenContext;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.viewmodel.ISplashScreenResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Overrides the lifecycle hooks of SplashActivity.SplashContext and uses the inherited mActivity
 * for views, resources and navigation. It also acts as the RunMethodStatusListener that is told
 * when application start-up work completes.
 */
public class SplashActivityContext extends SplashActivity.SplashContext implements RunMethodStatusListener {

    /**
     * Shared guard used by every method here: when AndroidInstantRuntime.support accepts the
     * method's id string, the arguments are forwarded to ipc$dispatch and the normal body is
     * skipped, returning the dispatched result where the method has one.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Wall-clock time taken at the start of onCreate; onDestroy uses it as the start point of the
     * splash cost for hot launches only.
     */
    public static long sSplashOnCreateStartTime = 0;
    /**
     * Milliseconds from launch start to splash destruction, written in onDestroy only when a video
     * view was found.
     */
    public static long sSplashCostTime = 0;
    public static final int DEFAULT_LAUNCH = 0;
    public static final int COLD_LAUNCH = 1;
    public static final int HOT_LAUNCH = 2;
    /**
     * onCreate sets this to HOT_LAUNCH when the base context already finished its creation and
     * COLD_LAUNCH otherwise; startAppActivity then rewrites it to COLD_LAUNCH for the home route
     * and DEFAULT_LAUNCH for the guide and login routes.
     */
    public static int sLaunchStatus = DEFAULT_LAUNCH; // 默认为0，新建为1，拉活为2
    public static final String MONITOR_MODULE = "launcher_monitor";
    private static final String TAG = "SplashActivityContext";
    /**
     * Dictionary name passed to AguaEntry for the splash settings "start_up_delayed" and
     * SPLASH_INIT_ON_CREATE.
     */
    private static final String SPLASH_SCREEN_CONFIG_LOADER = "app_screen_config_config";
    private static final String SPLASH_INIT_ON_CREATE = "init_create";
    /**
     * Static, so it outlives a single context instance; onStart calls performOnLaunch when it is
     * true and then clears it on every start.
     */
    private static boolean sJumpButtonClicked = false;
    private DdTextureVideoView mVvPlayer;
    private FrameLayout mSplashContentLayout;
    private boolean mIsInitSplashOnCreate;
    /**
     * Target URL taken from a splash result of 3; startAppActivity forwards it to HomeActivity as
     * "splash_screen_jump_url" and clears it so it is delivered once.
     */
    private String mSplashJumpUrl;
    /**
     * Set by the video's onPause state callback; while true, onPrepared does not auto-start
     * playback and onResume resumes and restarts the video instead.
     */
    private boolean mIsVideoPause;
    /**
     * Set on video completion to whether the dynamic splash resource was ready; when true, the
     * next onResume ends the splash instead of resuming the video.
     */
    private boolean mIsShowSplashView;

    //是否initContext已经执行
    private boolean mIsRunMethodDoneExecuted = false;
    /**
     * Makes the background init task in applicationRunMethodDone run only once, even though that
     * method can be reached from several paths (listener callback, video end, error, resume
     * failure).
     */
    private boolean mIsInitTaskExecuted = false;
    /**
     * First of the two launch gates; set by every path that ends the visible splash, including
     * failure paths, so a broken video never blocks navigation.
     */
    private boolean mIsShowTimeDone = false;
    /**
     * Set in onDestroy and checked both before starting the navigation thread and again inside the
     * main-looper post, because the activity can be destroyed while the profile is being read.
     */
    private boolean mIsDestroyed = false;

    //视频宽高比
    private static final float RATIO_VIDEO = 0.666f;

    /**
     * Only passes the activity to the base context; views and players are set up later in
     * onCreate.
     */
    public SplashActivityContext(Activity activity) {
        super(activity);
    }

    /**
     * 偏好开关打开且未启用启动优化时，启动DDBabysitterService
     */
    private void checkPreStartToolsProcess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42349")) {
            ipChange.ipc$dispatch("42349", new Object[]{this});
            return;
        }
        // The preference defaults to true when it has never been written, so the service is
        // started on a fresh install unless LaunchOptGrayHelper.launchOpt() is on.
        if (PreferenceUtils.getBoolean(mActivity, "PREF_KEY_SHOW_VERSION3_SLIDE", true)) {
            if (!LaunchOptGrayHelper.launchOpt()) { //干掉保活进程
                Intent babysitterIntent = new Intent(mActivity.getApplicationContext(), DDBabysitterService.class);
                AndTools.startCrossProcessService(mActivity.getApplicationContext(), babysitterIntent);
            }
        }
    }

    /**
     * 初始化开屏服务
     */
    private static void initDynamicSplashScreen(final WeakReference<SplashActivityContext> activityRef) {
        // Static and given only a WeakReference, so the listener stored in the SplashScreenContext
        // singleton does not keep this context reachable after the activity is gone; callbacks
        // after collection are dropped at the null check.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42355")) {
            ipChange.ipc$dispatch("42355", new Object[]{activityRef});
            return;
        }
        SplashScreenContext.instance().setResultListener(new ISplashScreenResultListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSplashFinished(int result, SplashScreenSource targetResource) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "44099")) {
                    ipChange.ipc$dispatch("44099", new Object[]{this, Integer.valueOf(result), targetResource});
                    return;
                }
                SplashActivityContext temp = activityRef.get();
                if (temp == null) {
                    return;
                }
                // Result 3 records the splash target URL before finishing, so the jump is carried
                // into HomeActivity. The listed codes return without ending the splash, leaving
                // the end to another callback or path. Any other code ends the splash at once.
                switch (result) {
                    case 3:
                        temp.mSplashJumpUrl = targetResource.url;
                        temp.onSplashActivityFinish();
                        break;
                    case 6:
                    case 10003:
                    case 10000:
                    case 10001:
                    case 10005:
                    case 10006:
                        break;
                    default:
                        temp.onSplashActivityFinish();
                        break;
                }
            }
        });
        // Resource loading is postponed by a configurable delay, 2000 ms when the dictionary has
        // no "start_up_delayed" value, so it does not compete with the first frames of the launch.
        int delay = AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER,"start_up_delayed",2000);
        ThreadManager.postDelayed(2, new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42493")) {
                    ipChange.ipc$dispatch("42493", new Object[]{this});
                    return;
                }

                TraceUtils.trace(TAG, "SplashActivityContext", "splash screen load resource");
                // Runs on the thread selected by ThreadManager after the delay; readiness is later
                // checked with isResourceReady when the video completes.
                SplashScreenContext.instance().loadResources(0);
            }
        }, delay);
    }

    /**
     * 初始化带声音的视频
     */
    private void initSplashVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42363")) {
            ipChange.ipc$dispatch("42363", new Object[]{this});
            return;
        }
        try {

            // Both views must exist in whichever splash layout onCreate set; a missing view or a
            // layout-params type other than RelativeLayout.LayoutParams throws and is handled by
            // the catch block below.
            mVvPlayer = (DdTextureVideoView) mActivity.findViewById(R.id.tvv_video_render);
            mSplashContentLayout = (FrameLayout) mActivity.findViewById(R.id.splash_screen_view_content);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVvPlayer.getLayoutParams();
            // 设置视频大小
            int tmpW = AndTools.getScreenWidth(mActivity);
            int tmpH = AndTools.getScreenHeight(mActivity)
                    - (int) mActivity.getResources().getDimension(R.dimen.splash_video_margin_bottom)
                    - (int) mActivity.getResources().getDimension(R.dimen.splash_video_margin_top);
            // The video keeps its width-to-height ratio and fits the available box. Example with
            // width 1080 and available height 1800: 1080/0.666 is about 1621.6, which is under
            // 1800, so the height becomes 1621. With an available height of 1400 the else branch
            // runs and the width becomes 1400*0.666 = 932.
            if (tmpW / RATIO_VIDEO < tmpH) {
                tmpH = (int) (tmpW / RATIO_VIDEO);
            } else {
                tmpW = (int) (tmpH * RATIO_VIDEO);
            }
            lp.width = tmpW;
            lp.height = tmpH;
            // The config flag defaults to false, which selects "xuexi_splash_video_262.mp4"; true
            // selects the other bundled file.
            String videoName = AguaEntry.getInstance().getDictValue("splash_config","degrade_old_video",false)?"xuexi_splash_video.mp4":"xuexi_splash_video_262.mp4";
            // openFd throws IOException when the asset is missing or stored compressed; the
            // exception lands in the catch block, which still releases the launch gate.
            final AssetFileDescriptor afd = mActivity.getAssets().openFd(videoName);
            // 设置视频的音频流类型
            mVvPlayer.setStreamType(8);
            mVvPlayer.setVideo(afd);
            mVvPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44107")) {
                        ipChange.ipc$dispatch("44107", new Object[]{this, mediaPlayer});
                    } else if (mVvPlayer != null && !mIsVideoPause) {
                        TraceUtils.trace(TAG, "SplashActivityContext",
                                "SplashVideo onPrepared success start to play");
                        mVvPlayer.start();
                    }
                }
            });
            mVvPlayer.setOnPlayStateListener(new DdVideoStateListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onPlay() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51077")) {
                        ipChange.ipc$dispatch("51077", new Object[]{this});
                        return;
                    }
                    TraceUtils.trace(TAG, "SplashActivityContext",
                            "SplashVideo onPlay");
                }

                @Override
                public void onBuffer() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51033")) {
                        ipChange.ipc$dispatch("51033", new Object[]{this});
                    }
                }

                @Override
                public void onPause() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51075")) {
                        ipChange.ipc$dispatch("51075", new Object[]{this});
                        return;
                    }
                    TraceUtils.trace(TAG, "SplashActivityContext",
                            "SplashVideo onPause");
                    // Remembered so onResume knows to resume this video rather than wait for a
                    // fresh prepare.
                    mIsVideoPause = true;
                }

                @Override
                public boolean onStopWithExternalError(int errorCode) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51140")) {
                        return ((Boolean) ipChange.ipc$dispatch("51140", new Object[]{this, Integer.valueOf(errorCode)})).booleanValue();
                    }
                    // Returns false for every error code, so external stop errors get no special
                    // handling here.
                    return false;
                }

                @Override
                public void onFirstVideoFrameRendered() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51039")) {
                        ipChange.ipc$dispatch("51039", new Object[]{this});
                        return;
                    }
                    TraceUtils.trace(TAG, "SplashActivityContext",
                            "SplashVideo onFirstVideoFrameRendered");
                    // The white cover stays in place until the first frame is actually drawn,
                    // which hides the blank surface during preparation; the view is looked up
                    // twice and only hidden if present.
                    if (mActivity != null && mActivity.findViewById(R.id.cover_white) != null) {
                        mActivity.findViewById(R.id.cover_white).setVisibility(View.GONE);
                    }
                }
            });
            mVvPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onCompletion(MediaPlayer player) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "42553")) {
                        ipChange.ipc$dispatch("42553", new Object[]{this, player});
                        return;
                    }
                    TraceUtils.trace(TAG, "SplashActivityContext",
                            "SplashVideo onCompletion");

                    LogHelper.trace("splash activity done,video play done");
                    //闪屏位ready，需要展示默认视频的时候
                    mIsShowSplashView = SplashScreenContext.instance().isResourceReady();
                    if (mIsShowSplashView) {
                        if (!SplashScreenContext.instance().show(mSplashContentLayout)) {
                            onSplashActivityFinish();
                        }
                    } else {
                        onSplashActivityFinish();
                    }
                }
            });
            mVvPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38491")) {
                        return ((Boolean) ipChange.ipc$dispatch("38491", new Object[]{this, mp, Integer.valueOf(what), Integer.valueOf(extra)})).booleanValue();
                    }

                    // Posted to the main looper so the flag and the launch check run on the same
                    // thread as the other launch paths. applicationRunMethodDone is called only if
                    // the base context finished creating; otherwise the registered listener
                    // callback completes the launch later.
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "41975")) {
                                ipChange.ipc$dispatch("41975", new Object[]{this});
                                return;
                            }
                            mIsShowTimeDone = true;
                            if (DingtalkBase.getInstance().getBaseDDContext().isOncreateDone()) {
                                applicationRunMethodDone();
                            }
                        }
                    });

                    StringUtils.getAppendString("SplashVideo onPlayerError ", String.valueOf(what), ",",
                            String.valueOf(extra));
                    TraceUtils.trace(TAG, "SplashActivityContext",
                            StringUtils.getAppendString("SplashVideo onPlayerError ", String.valueOf(what), ",",
                                    String.valueOf(extra)));
                    SplashTracker.trackSplashVideoError(String.valueOf(what), String.valueOf(extra));
                    // Returns true so the player treats the error as handled by this listener.
                    return true;
                }
            });

        } catch (Exception e) {
            // Same fallback as the error listener: a failure anywhere in setup marks the show time
            // done, so navigation can still proceed once start-up tasks finish.
            MainLooperHandler.instance().post(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "42514")) {
                        ipChange.ipc$dispatch("42514", new Object[]{this});
                        return;
                    }
                    mIsShowTimeDone = true;
                    if (DingtalkBase.getInstance().getBaseDDContext().isOncreateDone()) {
                        applicationRunMethodDone();
                    }
                }
            });
            e.printStackTrace();
            TraceUtils.trace(TAG, "SplashActivityContext",
                    "initSplashVideo init failed:" + e.getMessage());
            SplashTracker.trackSplashVideoError("initSplashVideo_fail", String.valueOf(e));
        }
    }

    /**
     * 判断是否是新用户
     */
    private boolean isNewUser(UserProfileExtensionObject profile) {
        // True only when there is no usable profile (null or uid of zero or less) and no phone
        // number was stored under "pref_logout_phone_number". For example, a null profile with a
        // stored number gives false, and a null profile with none gives true.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42386")) {
            return ((Boolean) ipChange.ipc$dispatch("42386", new Object[]{this, profile})).booleanValue();
        }
        String phoneNumber = PreferenceUtils.getString(mActivity,
                "pref_logout_phone_number");
        return (profile == null || profile.uid <= 0) && TextUtils.isEmpty(phoneNumber);
    }

    /**
     * Marks the visible splash as over and tries to launch. It always releases the
     * SplashScreenContext afterwards, even when the base context is not ready yet and the launch
     * must wait for the listener callback.
     */
    private void onSplashActivityFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42439")) {
            ipChange.ipc$dispatch("42439", new Object[]{this});
            return;
        }
        mIsShowTimeDone = true;
        // applicationRunMethodDone已经执行完成且SplashScreen还在resume状态时需要手动执行下跳转，尤其是APP重新唤起的时候
        if (DingtalkBase.getInstance().getBaseDDContext().isOncreateDone()) {
            applicationRunMethodDone();
        } else {
            TraceUtils.trace(TAG, "SplashActivityContext",
                    "video completion but Context not createDone");
        }

        SplashScreenContext.instance().release();
    }

    /**
     * 判断运行条件
     */
    private void performOnLaunch() {
        // Launch gate: navigation starts only after both the splash display ended and
        // applicationRunMethodDone passed its necessary-task check; calls made while either is
        // false are no-ops.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42464")) {
            ipChange.ipc$dispatch("42464", new Object[]{this});
        } else if (mIsShowTimeDone && mIsRunMethodDoneExecuted) {
            startAppActivity();
        }
    }

    /**
     * 启动应用
     */
    private void startAppActivity() {
        // The profile is read on a separate named thread, and the routing decision and activity
        // start are posted back to the main looper.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42468")) {
            ipChange.ipc$dispatch("42468", new Object[]{this});
        } else if (mIsDestroyed) {
        } else {
            TraceUtils.trace(TAG, "SplashActivityContext",
                    "invoke start app activity");
            AndTools.createThread(SplashActivityContext.class.getSimpleName())
                    .start(new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "36214")) {
                                ipChange.ipc$dispatch("36214", new Object[]{this});
                                return;
                            }
                            UserProfileExtensionObject profile = UserEngine
                                    .getInstance()
                                    .getCurrentUserProfileExtentionObject();
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient /* synthetic */ IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "42249")) {
                                        ipChange.ipc$dispatch("42249", new Object[]{this});
                                        return;
                                    }
                                    // activity lifecycle无法保证在SplashScreen内部onSplashScreenFinish被调用之前不销毁Activity
                                    if (mIsDestroyed) {
                                        return;
                                    }
                                    if (mActivity == null) {
                                        return;
                                    }
                                    // A non-null profile always goes to HomeActivity as a cold
                                    // launch, carrying any pending splash jump URL.
                                    if (profile != null) {
                                        sLaunchStatus = COLD_LAUNCH;
                                        PreloadFloatingTrigger.mHasShowSplashActivity = true;
                                        Intent intent = new Intent(
                                                mActivity,
                                                HomeActivity.class
                                        );
                                        if (!TextUtils.isEmpty(mSplashJumpUrl)) {
                                            intent.putExtra("splash_screen_jump_url", mSplashJumpUrl);
                                            mSplashJumpUrl = null;
                                        }
                                        // Failures from startActivity are swallowed so the
                                        // transition override and finish below still run.
                                        try {
                                            mActivity.startActivity(intent);
                                        } catch (Throwable ignored) {
                                        }

                                        RLog.i("native", "lifecycle", "start home activity");
                                    } else if (isNewUser(profile) && !PreferenceUtils.getBoolean(mActivity,
                                            Consts.PREF_KEY_SLIDE + AndTools.getVerName(mActivity), false)) {
                                        // 首次启动（本版本未看过引导页）：先进引导页，由它去登录/注册
                                        mActivity.startActivity(new Intent(mActivity, NewNativeSlideActivity.class));
                                        sLaunchStatus = DEFAULT_LAUNCH;
                                    } else {
                                        // Both WKManager calls run before the login screen opens
                                        // on this route.
                                        WKManager.getTempToken();
                                        WKManager.getKickOutMsg();
                                        RLog.i("native", "lifecycle", "start login activity");
                                        AccountInterface.getInterfaceImpl().navToSignUpWithPwd(mActivity, false);
                                        // 登陆页
                                        sLaunchStatus = DEFAULT_LAUNCH;
                                    }
                                    // Disables the transition animation, then always finishes the
                                    // splash activity, whichever route was taken.
                                    mActivity.overridePendingTransition(R.anim.anim_none,
                                            R.anim.anim_none);
                                    mActivity.finish();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 启动必要任务执行完成后的回调。所有必须要同步执行的工作都需要放到NecessaryTask中去完成。
     */
    @Override
    public void applicationRunMethodDone() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42341")) {
            ipChange.ipc$dispatch("42341", new Object[]{this});
            return;
        }
        // Leaves mIsRunMethodDoneExecuted false when necessary tasks are pending, so the launch
        // waits for a later call from another path.
        if (!LaunchService.isNecessaryTaskDone()) {
            LaunchLog.log("necessary task has not complete!!!");
            return;
        }
        // The popup window managers are obtained on this thread before navigation is attempted.
        DDPopupWindowUtil.getDingPopupWindowManager();
        // 小程序相关初始化
        DDPopupWindowUtil.getLightAppPopupWindowManager();
        mIsRunMethodDoneExecuted = true;
        // Must come after the flag is set, otherwise the gate in performOnLaunch would still be
        // closed on this call.
        performOnLaunch();
        // The flag is set before the task is queued, so repeated calls in the same context
        // schedule the background work only once.
        if (!mIsInitTaskExecuted) {
            mIsInitTaskExecuted = true;
            ThreadManager
                    .execute(new Runnable() {

                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "42293")) {
                                ipChange.ipc$dispatch("42293", new Object[]{this});
                                return;
                            }
                            // Logged-in users get search, notification, conversation, contact,
                            // conference and profile loading in the background; otherwise unread
                            // notifications are cleared.
                            if (DingtalkBase.getInstance().getBaseDDContext().isLogin()) {
                                LaunchMonitorStat.getInstance().setLogin(true);
                                SearchInterface.getInterfaceImpl().initOldSearchEngine();
                                MessageNotificationManager
                                        .getInstance(DingtalkBase.getInstance().getApplication())
                                        .load();
                                // Requests conversations with null, 0 and 3 as arguments; the
                                // result is not used here.
                                IMEngine.getIMService(ConversationService.class).listConversations(null, 0, 3);
                                ContactInterface.getInterfaceImpl().upMergeMoustTouchedContact2Server(
                                        mActivity.getApplicationContext()
                                );
                                TelConfInterface.getInterfaceImpl().pullConfById(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), true);
                                TelConfInterface.getInterfaceImpl().pullConfConfig();

                                // 获取用户资料
                                ContactUtils.getUserProfile();
                            } else {
                                UnReadCountManager.getInstance().clearNotification();
                            }
                            DingtalkBase.getInstance().getBaseDDContext().genAudioManager();

                            // White domains are fetched only in downgrade mode, and the reply is
                            // handled by GetWhiteDomainsEventListener.
                            if (WhiteListManager.getInstance().isDowngrade()) {
                                CommonApiIml.getInstance().getWhiteDomains(new GetWhiteDomainsEventListener());
                            }
                        }
                    });
        }
        // Runs on every call that passes the necessary-task check, clearing the listener
        // registered on LaunchOptGrayHelper's context.
        LaunchOptGrayHelper.getContext().setOnCreateMethodStatusListenerlistener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42397")) {
            ipChange.ipc$dispatch("42397", new Object[]{this, savedInstanceState});
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the recents-screen label only on API 21 and above, where
            // ActivityManager.TaskDescription exists.
            mActivity.setTaskDescription(new ActivityManager.TaskDescription(mActivity.getString(com.torchmvvm.R.string.app_name)));
        }
        if (mActivity.getWindow() != null) {
            mActivity.getWindow().setBackgroundDrawableResource(R.color.pure_white);
        }

        //无纯视频开屏
        if(AguaEntry.getInstance().getDictValue("anr_config", "fix_splash", true)){
            RLog.i(TAG, "splash", "async video");
            mActivity.setContentView(R.layout.act_splash_new);
        }else{
            mActivity.setContentView(R.layout.act_splash);
        }
        sSplashOnCreateStartTime = System.currentTimeMillis();
        boolean isOnCreateDone = DingtalkBase.getInstance().getBaseDDContext().isOncreateDone();

        // If the application is still creating, this context becomes the listener that calls
        // applicationRunMethodDone. If creation already finished, the listener is cleared, and
        // onSplashActivityFinish calls applicationRunMethodDone directly instead.
        if (!isOnCreateDone) {
            DingtalkBase.getInstance().getBaseDDContext().setOnCreateMethodStatusListenerlistener(this);
        } else {
            DingtalkBase.getInstance().getBaseDDContext().setOnCreateMethodStatusListenerlistener(null);
        }
        if (DingtalkBase.getInstance().getBaseDDContext() != null) {
            // Already-created base context means the process was alive, so this counts as a hot
            // launch; otherwise it is cold.
            sLaunchStatus = DingtalkBase.getInstance().getBaseDDContext().isOncreateDone() ? HOT_LAUNCH : COLD_LAUNCH;
        }
        //keep版本3.0启动
        checkPreStartToolsProcess();
        //统计GMS是否安装
        if (LaunchOptGrayHelper.readSwitchConfig("execute_no_use_func", true)) {
            UserTrackTools.commitGoogleGms(mActivity.getApplicationContext());
        }
        initSplashVideo();

        //如果是BC：先初始化主工程的开屏（获取主工程的Context），开屏显示后需要进行he开屏的初始化和Resume
        mIsInitSplashOnCreate = AguaEntry.getInstance().getDictValue(SPLASH_SCREEN_CONFIG_LOADER, SPLASH_INIT_ON_CREATE, true);
        if (mIsInitSplashOnCreate) {
            LogHelper.trace("start splash init on create");
            initDynamicSplashScreen(new WeakReference<>(this));
        }
        XpnStatUtils.statXPNClick(mActivity.getIntent());
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42412")) {
            ipChange.ipc$dispatch("42412", new Object[]{this});
            return;
        }
        try {
            if (mVvPlayer != null) {
                mVvPlayer.stopPlayback();
                sSplashCostTime = System.currentTimeMillis() - (sLaunchStatus == HOT_LAUNCH
                        ? sSplashOnCreateStartTime : LaunchOptGrayHelper.onCreateTime());

                Log.e("launch_time", "sSplashCostTime " + sSplashCostTime + " status " + sLaunchStatus);
            }
        } catch (Exception e) {
            TraceUtils.trace(TAG, "SplashActivityContext",
                    "SplashVideo onDestroy Exception:" + e.getMessage());
            Log.e(TAG, "SplashVideo onDestroy exception");
            e.printStackTrace();
        }
        // Set after the player is stopped, so pending navigation posts and the check runnable see
        // it and do nothing.
        mIsDestroyed = true;
        if (mCheckLaunchRunnable != null) {
            // Drops any queued run of the launch check so it cannot act on a destroyed activity.
            MainLooperHandler.instance().removeCallbacks(mCheckLaunchRunnable);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42424")) {
            ipChange.ipc$dispatch("42424", new Object[]{this, intent});
            return;
        }

        // A new intent does not restart the splash; it only retries the launch gate.
        performOnLaunch();
    }

    @Override
    protected void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42430")) {
            ipChange.ipc$dispatch("42430", new Object[]{this});
            return;
        }

        try {
            if (mVvPlayer != null) {
                // Pausing here triggers the state listener's onPause, which records mIsVideoPause
                // for onResume.
                mVvPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42432")) {
            ipChange.ipc$dispatch("42432", new Object[]{this});
            return;
        }

        try {
            //结束splash一共有2个地方：视频播放结束，跳转按钮点击
            //闪屏页展示带有视频播放的默认splash
            //1. 跳转按钮点击在onStart，并对应处理，不在这里处理
            //2. 视频结束后
            if (mIsShowSplashView) {
                onSplashActivityFinish();
            } else {
                //闪屏无素材，继续播放视频
                if (mVvPlayer != null && mIsVideoPause) {
                    mVvPlayer.resume();
                    mVvPlayer.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace(TAG, "SplashActivityContext",
                    "SplashVideo onResume Exception:" + e.getMessage());
            // A resume failure is treated like a finished splash so the user is not left on this
            // screen.
            mIsShowTimeDone = true;
            if (DingtalkBase.getInstance().getBaseDDContext().isOncreateDone()) {
                applicationRunMethodDone();
            }
        }
    }

    @Override
    protected void onStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42449")) {
            ipChange.ipc$dispatch("42449", new Object[]{this});
            return;
        }
        // A pending jump-button press is honoured on the next start by retrying the launch gate;
        // the flag is cleared either way.
        if (sJumpButtonClicked) {
            performOnLaunch();
        }
        sJumpButtonClicked = false;

        //如果是：C：先初始化he开屏的要展示的素材，展示过后发送He开屏Resume
        if (!mIsInitSplashOnCreate) {
            LogHelper.trace("start splash init on start");
            initDynamicSplashScreen(new WeakReference<>(this));
        }
    }

    @Override
    protected void onStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42454")) {
            // Apart from the dispatch check this method has no behaviour.
            ipChange.ipc$dispatch("42454", new Object[]{this});
        }
    }

    /**
     * When run on a live context it marks the show time done and retries the launch gate, unless a
     * jump-button press is pending.
     */
    private Runnable mCheckLaunchRunnable = new Runnable() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "49656")) {
                ipChange.ipc$dispatch("49656", new Object[]{this});
            } else if (!mIsDestroyed) {
                mIsShowTimeDone = true;
                if (!sJumpButtonClicked) {
                    performOnLaunch();
                }
            }
        }
    };

    /**
     * Callback for the white-domain request: received domains replace the light-app white list, an
     * exception restores the white list using the error code, and progress updates are ignored.
     */
    public static class GetWhiteDomainsEventListener implements ApiEventListener<List<String>> {

        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Private, so instances come only from this outer class, as in applicationRunMethodDone.
         */
        private GetWhiteDomainsEventListener() {
        }

        @Override
        public void onException(String errorCode, String errorMessage) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "42066")) {
                ipChange.ipc$dispatch("42066", new Object[]{this, errorCode, errorMessage});
            } else {
                InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).restoreWhiteList(errorCode);
            }
        }

        @Override
        public void onDataReceived(List<String> domains) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "42060")) {
                ipChange.ipc$dispatch("42060", new Object[]{this, domains});
            } else {
                InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).setWhiteList(domains);
            }
        }

        @Override
        public void onProgress(Object data, int progress) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "42083")) {
                ipChange.ipc$dispatch("42083", new Object[]{this, data, Integer.valueOf(progress)});
            }
        }
    }

}
