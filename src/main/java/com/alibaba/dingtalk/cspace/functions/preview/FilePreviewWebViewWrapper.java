/*
 * Creates a web-based file preview inside a given container and drives its toolbars. init()
 * obtains a WebView wrapper from a runtime entry, inserts it beneath the container's other
 * children and installs a gesture detector. preview() then runs one reused PreviewWebViewRequest,
 * whose observer switches between the loading view and the WebView. Once the loading view is
 * hidden, by the finish callback or a 45-second fallback, a one-second timer starts an animation
 * that slides out the top and bottom bars. Taps and vertical scrolls then toggle the bars, with
 * mScreenState tracking the four states; init must precede preview, and all calls belong on the
 * main thread.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.statistic.CSpaceFileMonitorManager;
import com.alibaba.dingtalk.cspace.statistic.fullflow.FullFlowStatistics;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.widget.PreviewWebViewRequest;
import com.alibaba.dingtalk.cspace.widget.PreviewWebViewRequestObserver;
import com.alibaba.dingtalk.cspace.widget.SpaceDetailPageView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.IRuntimeEntry;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网页预览的封装和控制，提供以下功能：
 * <pre>
 * <li>负责网页文件预览所需 WebView 的创建，调用该类提供的 init() 接口进行初始化；</li>
 * <li>提供网页预览所需的所有生命周期对外调用接口，如 onPause()、onResume()、onDestroy()、onBackPressed() 等；</li>
 * <li>提供全屏交互手势的绑定、全屏模式的控制，并在横竖屏下对内容进行对应的跟随适配；</li>
 * <li>在不同阶段通过 CSpaceFileMonitorManager 对文件 DentryModel 进行监控上报；</li>
 * <i>注意，该类的实例方法没有进行多线程的同步处理，因此调用这些方法时，需主动保证在主线程；</i>
 * </pre>
 *
 */
public class FilePreviewWebViewWrapper {
    /**
     * Both callbacks fire right after the bar animations are started, not when they end, and
     * neither fires when the state transition is refused.
     */
    public interface OnFullScreenStatusChangeListener {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    /**
     * 等待进入全屏的延迟时间
     */
    protected static final int FULL_SCREEN_ENTER_DELAY = 5000;
    /**
     * This delay is counted from the moment the loading view is hidden; it is 1000 ms, against the
     * 5000 ms used to re-enter after the user brought the bars back.
     */
    protected static final int FULL_SCREEN_FIRST_ENTER_DELAY = 1000;
    /**
     * 非全屏(显示底部操作栏)
     */
    protected static final int FULL_SCREEN_OFF = 0;
    /**
     * 进入全屏中...
     */
    protected static final int FULL_SCREEN_ENTERING = 1;
    /**
     * 全屏模式(隐藏底部操作栏)
     */
    protected static final int FULL_SCREEN_ON = 2;
    /**
     * 退出全屏中...
     */
    protected static final int FULL_SCREEN_EXITING = 3;

    /**
     * 关联的 Activity 对象，该类所有 UI 相关操作均依赖此对象
     */
    protected Activity mActivity;

    /**
     * 预览页面的根布局，所有从该类创建的 View 均添加至此；
     */
    protected FilePreviewRootView mContainerView;

    /**
     * 预览页面的底部操作栏
     */
    protected View mBottomView;

    /**
     * 预览页面的顶部操作栏
     */
    protected View mTopView;

    /**
     * 承载网页预览内容的 WebView 封装对象；
     */
    protected WebViewWrapper mWebViewWrapper = null;
    /**
     * 全局唯一的网页请求对象，预览控制、状态回调、加载和等待 UI 显隐等统一由其控制；
     */
    private PreviewWebViewRequest previewRequest = null;
    /**
     * 监听全屏状态发生变化的回调对象
     */
    private OnFullScreenStatusChangeListener statusChangeListener;

    /**
     * These are instance copies of the state constants, used in the compareAndSet calls; the
     * exiting state is referenced through its static constant, with the same value.
     */
    private final int fullScreenOff = FULL_SCREEN_OFF;
    private final int fullScreenEntering = FULL_SCREEN_ENTERING;
    private final int fullScreenOn = FULL_SCREEN_ON;

    /**
     * 触发滑动的消抖最小距离阈值（单位：像素px）
     */
    private final int scrollThreshold = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 20);

    /**
     * 当前的屏幕方向
     */
    protected int mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 当前的滑动方向标记，0 空，1 向上，2 向下
     */
    private int scrollDirection = 0;

    /**
     * 当前的全屏状态
     */
    protected final AtomicInteger mScreenState = new AtomicInteger(0);

    /**
     * 延迟进入全屏的调用执行时机
     */
    protected final Runnable mEnterFullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            // This runnable is posted and removed by identity, so exitThenReenter can cancel a
            // pending re-entry before posting a new one, and the end of the enter animation can
            // drop it.
            if (ActivityUtils.isDestroyed(mActivity)) {
                return;
            }
            enterToFullScreen();
        }
    };

    /**
     * Each start of loading resets this to false; the finish callback, the 45 s fallback and the
     * error callback set it to true, so the loading view is revealed and the full-screen timer
     * started at most once per load.
     */
    private boolean loadingHidden = false;

    /**
     * 当前文件的元信息，与预览无关，仅用于上报统计
     */
    private DentryModel dentryModel;

    /**
     * 创建一个预览处理对象实例，建议全局只有一个，有关的预览请求、状态、监控等都有本类统一控制；
     *
     * @param dentryModel  当前文件的元信息，与预览无关，仅用于上报统计
     */
    public FilePreviewWebViewWrapper(DentryModel dentryModel) {
        // Only the model is stored here; preview() and the gestures check mWebViewWrapper, so
        // nothing works until init succeeds.
        this.dentryModel = dentryModel;
    }

    /**
     * 是否需要强制让预览内容位于顶部工具栏下方，子类可覆盖；
     */
    protected boolean isNeedForcePreviewContentBelowTopView() {
        // 默认不需要
        return false;
    }

    /**
     * 根据需要为 WebView 设置顶部内边距，使内容位于顶部工具栏下方；
     */
    private void updateContentPadding(boolean topPaddingOn) {
        // Does nothing until init has assigned both fields; the padding is the top bar's current
        // height, so a call before layout gives a height of 0 and no shift.
        if(mWebViewWrapper != null && mTopView != null) {
            if(topPaddingOn) {
                mWebViewWrapper.setPadding(0, mTopView.getHeight(), 0, 0);
            } else {
                mWebViewWrapper.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * WebView 加载前的一次性初始化，主要实现 WebView 对象的创建和注入；
     * 建议使用方在 Activity 的 onCreate() 时调用该方法；
     *
     * @param activity     网页预览所需要依赖的 Activity 对象实例
     * @param containerView 网页 WebView 对象所要插入的根布局容器
     * @param bottomView   网页预览的底部工具栏，用于上滑隐藏和下滑呼出控制，若无需进行该控制，可传 null
     * @param topView      网页预览的顶部工具栏，用于上滑隐藏和下滑呼出控制，若无需进行该控制，可传 null
     * @param filePath     创建运行时入口所用的参数
     * @return             初始化是否成功
     */
    public boolean init(Activity activity, FilePreviewRootView containerView, View bottomView, View topView, String filePath) {
        // A null activity or container fails the call without touching any field.
        if(activity == null || containerView == null) {
            return false;
        }
        // A repeat call after success returns true but keeps the views from the first call, so the
        // new arguments are ignored.
        if (mWebViewWrapper != null) {
            return true;
        }

        this.mActivity = activity;
        this.mContainerView = containerView;
        this.mBottomView = bottomView;
        this.mTopView = topView;

        // Records whether the bottom bar was shown at init; leaving full screen shows it again
        // only when this flag is false, so a bar passed in as GONE stays GONE.
        boolean isBottomInvisiable = bottomView == null || bottomView.getVisibility() != View.VISIBLE;
        bottomHidden = isBottomInvisiable;
        IRuntimeEntry runtimeEntry  = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(activity, filePath);
        // On failure here the activity and views stay assigned but mWebViewWrapper stays null, so
        // a later init call runs this whole path again.
        if(runtimeEntry == null || runtimeEntry.getWebViewWrapper() == null) {
            return false;
        }

        mWebViewWrapper = runtimeEntry.getWebViewWrapper();
        mWebViewWrapper.setBackgroundColor(mActivity.getResources().getColor(R.color.ui_common_cell_bg_color));
        // Index 0 places the WebView below every other child, so the bars and loading view in the
        // container draw on top of it.
        containerView.addView(mWebViewWrapper, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViewWrapper.handleCreate();
        if(isNeedForcePreviewContentBelowTopView()) {
            updateContentPadding(true);
        }
        // The gesture detector is installed only after a wrapper was created, so its callbacks can
        // rely on mActivity and mContainerView being set.
        setGestureDetector();
        return true;
    }

    /**
     * Read only in doWhenExitFullScreenBegin and changed only by init and updateBottomHideFlag.
     */
    private boolean bottomHidden;

    /**
     * 处理用户按了系统的 Back 键，优先把点击事件往 WebView 中进行一次分发；
     * 调用方建议在 Activity 的 onBackPressed() 事件中调用该方法；
     *
     * @return 该 Back 事件是否已由 WebView 处理
     */
    public boolean onBackPressed() {
        // Back is consumed only when the WebView is visible and has history; while loading, or
        // after an error, the WebView is GONE and Back goes to the caller.
        if (mWebViewWrapper != null && mWebViewWrapper.getVisibility() == View.VISIBLE && mWebViewWrapper.canGoBack()) {
            mWebViewWrapper.goBack();
            return true;
        }

        return false;
    }

    /**
     * 销毁 WebView 实例对象，释放相关的所有资源；
     * 建议使用方在 Activity 的 onDestroy() 时调用该方法；
     */
    public void onDestroy() {
        // The request is torn down first, then the WebView; exceptions in the WebView teardown are
        // caught so that nulling the field and removing the token still happen.
        if (previewRequest != null) {
            previewRequest.destroyPreviewRequest();
            previewRequest = null;
        }
        if (mWebViewWrapper != null) {
            try {
                mWebViewWrapper.stopLoading();
                mWebViewWrapper.handleDestroy();
                mWebViewWrapper.freeMemory();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            mWebViewWrapper = null;
        }
        // Removes the pending 45-second fallback, which is posted under this token, so it cannot
        // run after destroy.
        MainLooperHandler.instance().removeCallbacksAndMessages("cspace_hide_waiting_ui_delay_token");
    }

    /**
     * 通知 WebView 界面暂停；
     * 建议使用方在 Activity 的 onPause() 时调用该方法；
     */
    public void onPause() {
        if (mWebViewWrapper != null) {
            mWebViewWrapper.handlePause();
        }
    }

    /**
     * 通知 WebView 界面恢复；
     * 建议使用方在 Activity 的 onResume() 时调用该方法；
     */
    public void onResume() {
        if (mWebViewWrapper != null) {
            mWebViewWrapper.handleResume();
        }
    }

    /**
     * 核心的预览处理函数，触发一个网页预览所需的过程；
     *
     * @param activity       网页预览所需要依赖的 Activity 对象实例
     * @param previewUrl     预览页面的网页地址
     * @param detailPageView 用于显示预览状态的页面
     * @param loadingView    预览页面的等待 UI 页面
     */
    public void preview(final Activity activity, String previewUrl, final SpaceDetailPageView detailPageView,
                        final View loadingView) {
        FullFlowStatistics.getStatistics()
                .startSubFlowStatistics("cspace_preview", "5");
        // Without a successful init nothing is loaded; sub-flow "5" is committed as failed and the
        // call returns.
        if (mWebViewWrapper == null) {
            FullFlowStatistics.getStatistics().commitFailed("cspace_preview",
                    "5",
                    "1050", null);
            return;
        }

        // Reusing the request keeps the observer from the first call, so the activity,
        // detailPageView and loadingView captured then stay in use, and the values passed later
        // for them are ignored.
        if (previewRequest != null) {
            // 1、已经存在预览请求，直接再次执行；
            mWebViewWrapper.handleResume();
            previewRequest.executePreviewRequest(previewUrl);
        } else {
            // 2、第一次执行网页预览请求（需创建内部的网页预览请求对象）；
            PreviewWebViewRequestObserver previewWebViewRequestObserver = new PreviewWebViewRequestObserver() {
                @Override
                public void onWebViewStartLoading(WebViewWrapper instance, String url) {
                    // Each load start shows status 2 on the detail view and hides the WebView; any
                    // earlier fallback is removed before a new one is posted, so only the newest
                    // load's 45 s timer can fire.
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    if (detailPageView != null) {
                        detailPageView.showPreviewStatusView(2, null);
                    }
                    loadingHidden = false;
                    MainLooperHandler.instance().removeCallbacksAndMessages("cspace_hide_waiting_ui_delay_token");
                    ActivityUtils.setViewVisible(mWebViewWrapper, View.GONE);
                    // 45 秒后若等待 UI 仍未隐藏，则强制隐藏并显示网页；
                    MainLooperHandler.instance().postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isDestroyed(activity)) {
                                return;
                            }
                            // This fallback and the finish callback share loadingHidden. Whichever
                            // runs first hides the loading view, shows the WebView and starts the
                            // full-screen timer, and the other returns. Each start of loading sets
                            // the flag back to false.
                            if (loadingHidden) {
                                return;
                            }
                            // Reaching here means the finish callback had not revealed the page
                            // within 45 s of the start of loading.
                            TraceUtils.trace("CSpace", "FilePreviewWebViewWrapper", StringUtils.getAppendString("hide loading view by postDelayed: ", url));
                            loadingHidden = true;
                            ActivityUtils.setViewVisible(loadingView, View.GONE);
                            ActivityUtils.setViewVisible(mWebViewWrapper, View.VISIBLE);
                            doExtraWhenWebViewLoadingFinish();
                        }
                    }, "cspace_hide_waiting_ui_delay_token", SystemClock.uptimeMillis() + 45 * 1000L);
                }

                @Override
                public void onWebViewFinishLoading(WebViewWrapper instance, final String url) {
                    // Sub-flow "5" ends and "6" begins, and success is reported to the monitor
                    // before the visibility change, which is posted to the main looper handler
                    // rather than done in place.
                    FullFlowStatistics.getStatistics().endSubFlowStatistics("cspace_preview",
                            "5");
                    FullFlowStatistics.getStatistics().startSubFlowStatistics("cspace_preview",
                            "6");
                    // 调用群文件的监控统计类进行监控日志的上报；
                    CSpaceFileMonitorManager.commitPreviewMonitor(false, dentryModel,
                            true, null, null, null);
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isDestroyed(activity)) {
                                return;
                            }
                            // The 45 s fallback has already revealed the page and started the
                            // full-screen timer, so this callback does nothing more.
                            if (loadingHidden) {
                                return;
                            }
                            TraceUtils.trace("CSpace", "FilePreviewWebViewWrapper", StringUtils.getAppendString("hide loading view by onWebViewFinishLoading: ", url));
                            loadingHidden = true;
                            ActivityUtils.setViewVisible(loadingView, View.GONE);
                            ActivityUtils.setViewVisible(mWebViewWrapper, View.VISIBLE);
                            doExtraWhenWebViewLoadingFinish();
                        }
                    });
                }

                @Override
                public void onWebViewLoadError(WebViewWrapper instance, String s) {
                    // Failure is reported first; then, on the main looper, the loading view is
                    // shown again and the WebView hidden. Setting loadingHidden true makes a
                    // pending fallback or a later finish callback return without revealing the
                    // WebView, until the next start of loading.
                    FullFlowStatistics.getStatistics().commitFailed("cspace_preview",
                            "5",
                            "1051", null);
                    // 调用群文件的监控统计类进行监控日志的上报；
                    CSpaceFileMonitorManager.commitPreviewMonitor(false, dentryModel, false,
                            "20002", "WebLoad", "error in preview web");
                    TraceUtils.trace("CSpace", "FilePreviewWebViewWrapper",
                            StringUtils.getAppendString("onWebViewLoadError: ", s));
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isDestroyed(activity)) {
                                return;
                            }
                            loadingHidden = true;
                            ActivityUtils.setViewVisible(loadingView, View.VISIBLE);
                            ActivityUtils.setViewVisible(mWebViewWrapper, View.GONE);
                            if (detailPageView != null) {
                                detailPageView.showPreviewStatusView(3,
                                        null);
                            }
                        }
                    });
                }
            };
            // The wrapper is resumed before the first request, as the reuse branch above does.
            mWebViewWrapper.handleResume();
            previewRequest = new PreviewWebViewRequest(mWebViewWrapper, previewWebViewRequestObserver);
            previewRequest.executePreviewRequest(previewUrl);
        }
    }

    /**
     * 处理等待 UI（即 loadingView）隐藏后的其他后续异步处理；
     */
    protected void doExtraWhenWebViewLoadingFinish() {
        // 进预览后，一段时间后全屏；
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again because this runs one second later and may outlive
                // it.
                if (ActivityUtils.isDestroyed(mActivity)) {
                    return;
                }
                enterToFullScreen();
            }
        }, FULL_SCREEN_FIRST_ENTER_DELAY);
    }

    /**
     * 进入全屏动画开始时的回调
     */
    protected void doWhenEnterFullScreenBegin() {
        // The top padding is removed as the bars start sliding out, so the content takes the freed
        // space during the animation.
        if (isNeedForcePreviewContentBelowTopView()) {
            updateContentPadding(false);
        }
    }

    /**
     * 进入全屏动画结束时的回调，隐藏底部和顶部操作栏
     */
    protected void doWhenEnterFullScreenFinish() {
        // The bars become GONE only after the slide-out ends; until then they stay laid out, and
        // the container is re-laid out to reclaim their space.
        ActivityUtils.setViewVisible(mBottomView, View.GONE);
        ActivityUtils.setViewVisible(mTopView, View.GONE);
        mContainerView.requestLayout();
    }

    /**
     * 退出全屏动画开始时的回调，恢复顶部和底部操作栏的显示
     */
    protected void doWhenExitFullScreenBegin() {
        // The bottom bar comes back only if it was not marked hidden; the top bar always comes
        // back.
        if (!bottomHidden) {
            ActivityUtils.setViewVisible(mBottomView, View.VISIBLE);
        }
        ActivityUtils.setViewVisible(mTopView, View.VISIBLE);
        if (isNeedForcePreviewContentBelowTopView()) {
            updateContentPadding(true);
        }
    }

    protected void doWhenExitFullScreenFinish() {
        // Re-lays out the container once the bars have slid back in.
        mContainerView.requestLayout();
    }

    /**
     * 执行进入全屏的动画处理，使得底部和顶部工具栏经过动画隐藏掉
     */
    protected void enterToFullScreen() {
        // Full screen needs both bars; if either was passed to init as null, no animation runs and
        // the listener is not called.
        if (mBottomView == null || mTopView == null) {
            return;
        }
        // 操作栏已显示，则执行两动画进入全屏状态
        if (!mScreenState.compareAndSet(fullScreenOff, fullScreenEntering)) {
            return;
        }

        // Only the bottom animation has a listener, so the state reaching ON and the bars being
        // hidden depend on it alone; the top animation just runs alongside.
        Animation outBottomAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.cspace_ani_bottom_move_out);
        outBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Dropping the pending runnable keeps a re-entry queued by an earlier tap or
                // scroll from firing once full screen is already reached.
                mScreenState.compareAndSet(fullScreenEntering, fullScreenOn);
                MainLooperHandler.instance().removeCallbacks(mEnterFullScreenRunnable);
                doWhenEnterFullScreenFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                doWhenEnterFullScreenBegin();
            }
        });
        mBottomView.startAnimation(outBottomAnimation);

        Animation outTopAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.cspace_ani_top_move_out);
        mTopView.startAnimation(outTopAnimation);
        if (statusChangeListener != null) {
            statusChangeListener.onEnterFullScreen();
        }
    }

    /**
     * 执行退出全屏的动画处理，使得底部和顶部工具栏经过动画呈现出来
     */
    protected void exitFromFullScreen() {
        if (mBottomView == null || mTopView == null) {
            return;
        }
        // 仅在全屏状态下执行退出全屏的动画
        if (!mScreenState.compareAndSet(fullScreenOn, FULL_SCREEN_EXITING)) {
            return;
        }

        Animation inBottomAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.cspace_ani_bottom_move_in);
        inBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                doWhenExitFullScreenFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The state returns to OFF at the start of the slide-in, not at its end, so a tap
                // or upward scroll during the slide-in can start entering again at once.
                mScreenState.compareAndSet(FULL_SCREEN_EXITING, fullScreenOff);
                doWhenExitFullScreenBegin();
            }
        });
        mBottomView.startAnimation(inBottomAnimation);

        Animation inTopAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.cspace_ani_top_move_in);
        mTopView.startAnimation(inTopAnimation);

        if (statusChangeListener != null) {
            statusChangeListener.onExitFullScreen();
        }
    }

    /**
     * 设置全屏状态的手势监听事件，包括向上滑动的全屏进入、向下滑动的全屏退出，以及单击切换；
     */
    protected void setGestureDetector() {
        // Without a container there is nothing to attach the detector to, so no gesture toggles
        // full screen.
        if (mContainerView == null) {
            return;
        }
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            // If the state is not ON the exit does nothing, but re-entry is still scheduled;
            // removing before posting restarts the 5 s countdown on every call.
            private void exitThenReenter() {
                // 退出全屏，过 FULL_SCREEN_ENTER_DELAY 时间后重新进入全屏；
                exitFromFullScreen();
                MainLooperHandler.instance().removeCallbacks(mEnterFullScreenRunnable);
                MainLooperHandler.instance().postDelayed(mEnterFullScreenRunnable, FULL_SCREEN_ENTER_DELAY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // Either event may be null, in which case the base class result is returned.
                if (e1 == null || e2 == null) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                // Gestures are ignored while the WebView is hidden, that is during loading or
                // after a load error.
                if (mWebViewWrapper == null || mWebViewWrapper.getVisibility() != View.VISIBLE) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                // The distance is taken from the gesture's down event, and scrollDirection
                // persists across gestures; for example, a 30 dp drag down sets direction 2 and
                // triggers one exit, and a later downward swipe triggers nothing until an upward
                // drag past 20 dp has set direction 1.
                if (updateScrollDirection(e2.getY() - e1.getY())) {
                    if (scrollDirection == 2) {
                        // 向下滑动，退出全屏，过 FULL_SCREEN_ENTER_DELAY 时间后重新进入全屏；
                        exitThenReenter();
                    } else {
                        // 向上滑动，进入全屏模式，隐藏操作栏；
                        enterToFullScreen();
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mWebViewWrapper == null || mWebViewWrapper.getVisibility() != View.VISIBLE) {
                    return super.onSingleTapConfirmed(e);
                }
                if (e == null) {
                    return super.onSingleTapConfirmed(e);
                }

                // 点击落在可见的操作栏上时，直接放过；
                if (mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
                    // A tap at or above the top bar's bottom edge is left to the bar; for example,
                    // with the bar at y 0 and 120 px high, taps with y up to 120 do not toggle.
                    if (e.getY() <= mTopView.getY() + mTopView.getHeight()) {
                        return super.onSingleTapConfirmed(e);
                    }
                }
                if (mBottomView != null && mBottomView.getVisibility() == View.VISIBLE) {
                    // A tap at or below the bottom bar's top edge is likewise left to the bar.
                    if (e.getY() >= mBottomView.getY()) {
                        return super.onSingleTapConfirmed(e);
                    }
                }

                // ENTERING and EXITING match neither branch, so taps during an animation are
                // ignored.
                int state = mScreenState.get();
                if (state == fullScreenOn) {
                    // 退出全屏，过 FULL_SCREEN_ENTER_DELAY 时间后重新进入全屏；
                    exitThenReenter();
                } else if (state == fullScreenOff) {
                    // 进入全屏模式，隐藏底部和顶部操作栏；
                    enterToFullScreen();
                }
                return super.onSingleTapConfirmed(e);
            }
        };
        mContainerView.setGestureDetector(new GestureDetector(mActivity, onGestureListener));
    }

    public void setOnFullScreenStatusChangeListener(OnFullScreenStatusChangeListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops the notifications.
        this.statusChangeListener = listener;
    }

    /**
     * 更新底部栏是否隐藏的标记，退出全屏时据此决定是否显示底部栏
     */
    public void updateBottomHideFlag(boolean bottomHiddenFlag) {
        // Takes effect at the next exit from full screen; the bar's current visibility is not
        // changed here.
        bottomHidden = bottomHiddenFlag;
    }

    /**
     * 更新当前屏幕方向；方向变化且需要时，调整内容的顶部内边距；
     *
     * @param orientation 当前的屏幕横竖屏属性
     * @return 始终返回 false
     */
    public boolean updateCurrentScreenOrientation(int orientation) {
        // The same orientation returns early, so the padding changes only on a real change;
        // landscape drops the top padding and any other value restores it.
        if (this.mCurrentScreenOrientation == orientation) {
            return false;
        }

        this.mCurrentScreenOrientation = orientation;
        // 兼容特殊处理
        if(isNeedForcePreviewContentBelowTopView()) {
            if(this.mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                updateContentPadding(false);
            } else {
                updateContentPadding(true);
            }
        }
        return false;
    }

    /**
     * 根据滑动距离更新滑动方向，超过阈值且方向发生变化时返回 true
     */
    private boolean updateScrollDirection(float out) {
        // Movements shorter than 20 dp, converted to pixels once when the instance is built, are
        // treated as jitter.
        if (Math.abs(out) < scrollThreshold) {
            return false;
        }

        // A positive y delta means the finger moved down, giving 2; a negative delta means up,
        // giving 1.
        int nDirection = out > 0 ? 2 : 1;
        if (nDirection == scrollDirection) {
            return false;
        }

        scrollDirection = nDirection;
        return true;
    }

    protected void changeStatusBarColor(@ColorRes int color) {
        // Only activities derived from BaseUIActivity support an immersive status bar color, and
        // others are skipped; the argument is a color resource id that is resolved here.
        if (!(mActivity instanceof BaseUIActivity)) {
            return;
        }
        ((BaseUIActivity) mActivity).setImmersiveStatusBarBackgroundColor(mActivity.getResources().getColor(color));
    }
}
