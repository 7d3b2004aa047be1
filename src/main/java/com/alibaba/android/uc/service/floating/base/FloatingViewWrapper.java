/*
 * Hosts one floating view in its own overlay window, lets the user drag it, and snaps it to a
 * screen edge after drags, size changes and portrait rotations. Position lives in two parallel
 * objects, the window LayoutParams and the FrameLayout margins, which showFloatingView and
 * onDragMove move together. Reading the live position and writing it to the window both go through
 * an AbstractFloatingViewHandler, picked once by whether the type is video. Config stays null
 * until showFloatingView runs, and most drag and snap paths return early without it.
 * onInterceptTouchEvent records the down point and takes the gesture past the touch slop;
 * onTouchEvent then drags, and on up or cancel it snaps and checks for a leftward fling that
 * collapses the view.
 */
package com.alibaba.android.uc.service.floating.base;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.reflect.Field;

public class FloatingViewWrapper extends FrameLayout {
    /**
     * Shared dispatcher. Each method first asks AndroidInstantRuntime whether its id is supported;
     * if so, the call is forwarded with its arguments and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    // 是否正在显示
    private boolean showing;
    // 屏蔽标示 是否黑屏状态
    private boolean blackState;
    // 是否正在被拖拽
    private boolean dragging;
    /** 悬浮View包装类型 */
    private int type;
    // 上个位置的坐标
    public float mPrevX;
    /**
     * Raw screen coordinates of the last processed touch. onDragMove adds the difference from
     * these to the position, so they are refreshed on down and when interception starts; otherwise
     * the first move would jump by the whole distance already travelled.
     */
    public float mPrevY;
    //布局属性
    public WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    /**
     * Margins mirror mLayoutParams.x and y during show and drag; getViewLayoutParams resets them
     * to zero.
     */
    public FrameLayout.LayoutParams mViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // 包含的被拖拽的悬浮View
    private IFloatingView floatingView;
    // 悬浮窗的配置文件
    private FloatingConfig config;
    private Context context;
    /**
     * Zero whenever updateScreenSize sees a screen taller-than-wide test fail, i.e. landscape.
     */
    public int mStatusBarHeight;
    private int orientation;
    // 记录拖拽开始时的pointerId，忽略其他触点的移动
    private int activePointerId = -1;
    /**
     * Three dp converted to pixels; scheduleDragAdjust posts an adjustment on an axis only when
     * the finger is farther than this from the view's centre.
     */
    private static final int DRAG_THRESHOLD = ResHelper.dpToPxI(3.0F);
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Down point and time, set only in onInterceptTouchEvent on ACTION_DOWN; read by the slop test
     * there and by checkFlingCollapse.
     */
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    private int touchSlop;
    private AnimatorSet animatorSet;
    /**
     * Created lazily once and reused; it reads pendingAdjustX and pendingAdjustY when it runs, not
     * the values at posting time.
     */
    private Runnable dragAdjustRunnable;
    private boolean pendingAdjustX;
    private boolean pendingAdjustY;
    private AbstractFloatingViewHandler handler;
    /**
     * Last positive sizes from onSizeChanged, used by getViewWidth and getViewHeight as the
     * fallback before the view has been laid out or measured.
     */
    private int cachedWidth;
    private int cachedHeight;
    private boolean videoViewAdded;
    /** 是否由showFloatingView触发的*/
    public boolean mIsFromShow;
    /**
     * Set when the device turns to portrait, so the edge adjustment waits for the next onLayout
     * and uses the new size.
     */
    private boolean pendingOrientationChange;

    public FloatingViewWrapper(@NonNull Context context, int type) {
        // The application context is used for the view and the stored field, so the wrapper keeps
        // no reference to the context passed in.
        super(context.getApplicationContext());
        setBackgroundColor(Color.TRANSPARENT);
        // Handler is chosen once here by isVideoType (type 4) and never replaced.
        this.handler = FloatingViewHandlerFactory.getInstance().createFloatingViewListener(isVideoType(type));
        this.context = context.getApplicationContext();
        this.type = type;
        setClickable(false);
        // Must run after the handler is assigned, because updateScreenSize asks the handler for
        // the screen height.
        updateScreenSize();
        ViewConfiguration configuration = ViewConfiguration.get(context.getApplicationContext());
        touchSlop = configuration.getScaledTouchSlop();
        // Non-video wrappers register with the handler right away; video ones only when the init
        // switch is on, otherwise showFloatingView tries again through addVideoViewIfAllowed.
        if(!isVideoType(type)){
            handler.onAddView(this);
        }else{
            if(LiveRoomConfigMgr.enableInitSystemFloatingVideo()){
                addVideoViewIfAllowed();
            }
        }
    }

    private void addVideoViewIfAllowed() {
        if (AndroidInstantRuntime.support($ipChange, "96130")) {
            $ipChange.ipc$dispatch("96130", new Object[]{this});
            return;
        }
        // videoViewAdded keeps this path from calling handler.onAddView more than once per
        // wrapper; nothing is added while FloatWindowUtil.needApplyPermission() is true or
        // floating video is disabled.
        if(!videoViewAdded && !FloatWindowUtil.needApplyPermission() && LiveRoomConfigMgr.enableFloatingVideo()){
            handler.onAddView(this);;
            videoViewAdded = true;
        }
    }

    private void updateScreenSize() {
        if (AndroidInstantRuntime.support($ipChange, "96131")) {
            $ipChange.ipc$dispatch("96131", new Object[]{this});
            return;
        }
        mScreenHeight = handler.getScreenHeight(this);
        mScreenWidth = SystemInfo.INSTANCE.getScreenWidth(this.getContext());
        // Height below width counts as landscape. Example: width 1080 and height 2340 is portrait,
        // so the status bar height is fetched.
        if (mScreenHeight < mScreenWidth) {
            // landscape
            mStatusBarHeight = 0;
        } else {
            mStatusBarHeight = SystemUtil.getStatusBarHeight(context);
        }
    }

    /**
     * 检查拖拽标志的第1位
     *
     * @return 拖拽标志含0x1时返回true
     */
    private boolean isDragLocked() {
        if (AndroidInstantRuntime.support($ipChange, "96132")) {
            return (boolean) $ipChange.ipc$dispatch("96132", new Object[]{this});

        }
        if (config == null) {
            return false;
        }
        // Bit 0x1 is the same bit onDragMove reads to allow horizontal dragging, so this is true
        // whenever X dragging is enabled.
        return (config.getDragFlags() & 1) != 0;
    }

    /**
     * 设置系统的ValueAnimator为null标志
     */
    private void setNoMoveAnimationFlag() {
        if (AndroidInstantRuntime.support($ipChange, "96135")) {
            $ipChange.ipc$dispatch("96135", new Object[]{this});
            return;
        }
        // The reflective flag change is only tried from API 15 upward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }
        try {
            //去掉弹出与消失时的动画
            Field f = mLayoutParams.getClass().getField("privateFlags");
            int p = (int) f.get(mLayoutParams);
            int NO_MOVE_ANIMATION_FLAG = 0x00000040;
            f.set(mLayoutParams, p | NO_MOVE_ANIMATION_FLAG);
        } catch (Exception e) {
            String err = e.getLocalizedMessage();
        }
    }

    private boolean hasFlag(int value, int resFlag) {
        if (AndroidInstantRuntime.support($ipChange, "96133")) {
            return (boolean) $ipChange.ipc$dispatch("96133", new Object[]{this, value, resFlag});

        }
        return (value & resFlag) != 0;
    }

    /**
     * 对外提供接口刷新当前黑屏状态
     */
    public void checkFloatingViewToBlackState(int level) {
        if (AndroidInstantRuntime.support($ipChange, "96134")) {
            $ipChange.ipc$dispatch("96134", new Object[]{this, level});
            return;
        }
        // A level at or above the view's own level hides the wrapper; without a floating view it
        // is always shown. Example: view level 2, level 3 hides, level 1 shows.
        if (floatingView != null && level >= floatingView.getFloatingWindowLevel()) {
            setFloatingViewToBlackState(true);
        } else {
            setFloatingViewToBlackState(false);
        }
    }

    /**
     * 吸边处理
     *
     * @param animate 是否带动画效果
     */
    private void adjustToEdge(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "96136")) {
            $ipChange.ipc$dispatch("96136", new Object[]{this, animate});
            return;
        }
        if (config == null) {
            return;
        }
        // Aligned mode snaps to the left or right edge; otherwise the position is only clamped
        // inside the padded screen.
        boolean enableAlign = config.isAlignEnabled();
        if (enableAlign) {
            updatePositionAligned(animate);
        } else {
            updatePositionClamped(animate);
        }
    }

    /**
     * 处理拖拽支持的异步逻辑调整方法
     *
     * @param adjustX 是否检查左右边界
     * @param adjustY 是否检查上下边界
     */
    private void scheduleDragAdjust(boolean adjustX, boolean adjustY) {
        if (AndroidInstantRuntime.support($ipChange, "96137")) {
            $ipChange.ipc$dispatch("96137", new Object[]{this, adjustX, adjustY});
            return;
        }
        // Distance on each axis between the last touch and the view's centre in handler
        // coordinates. Example: params x 100, width 80, mPrevX 150 gives 150 - 100 - 40 = 10,
        // which needs adjusting if the threshold is 9 px. The half size uses integer division.
        final boolean needAdjustX = adjustX && Math.abs(mPrevX - handler.getParamsX(this) - getViewWidth() / 2) > DRAG_THRESHOLD;
        final boolean needAdjustY = adjustY && (Math.abs(mPrevY - handler.getParamsY(this) - getViewHeight() / 2) > DRAG_THRESHOLD);
        // The runnable is created only once. It reads the axis flags stored by the call that last
        // posted it.
        if (dragAdjustRunnable == null) {
            dragAdjustRunnable = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "96126")) {
                        $ipChange.ipc$dispatch("96126", new Object[]{this});
                        return;
                    }
                    handler.performDragAdjust(pendingAdjustX, pendingAdjustY, FloatingViewWrapper.this);
                }
            };
        }
        // Removing before posting keeps at most one adjustment queued, with the flags of the
        // latest call. When neither axis needs adjusting, a runnable already queued stays queued
        // with its earlier flags.
        if (needAdjustX || needAdjustY) {
            removeCallbacks(dragAdjustRunnable);
            pendingAdjustX = needAdjustX;
            pendingAdjustY = needAdjustY;
            post(dragAdjustRunnable);
        }
    }

    /**
     * 获取第一个触点的pointerId，获取失败时返回-1
     */
    private int getActivePointerId(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "96141")) {
            return (int) $ipChange.ipc$dispatch("96141", new Object[]{this, ev});
        }
        int pointerId;
        try {
            // A failure yields -1, which onTouchEvent treats as no pointer filter.
            pointerId = ev.getPointerId(0);
        } catch (Exception e) {
            pointerId = -1;
        }
        return pointerId;
    }

    public Context getCurrentContext() {
        if (AndroidInstantRuntime.support($ipChange, "96138")) {
            return (Context) $ipChange.ipc$dispatch("96138", new Object[]{this});
        }
        return context;
    }

    public FloatingConfig getFloatingConfig() {
        if (AndroidInstantRuntime.support($ipChange, "96139")) {
            return (FloatingConfig) $ipChange.ipc$dispatch("96139", new Object[]{this});
        }
        return config;
    }

    public IFloatingView getFloatingView() {
        if (AndroidInstantRuntime.support($ipChange, "96140")) {
            return (IFloatingView) $ipChange.ipc$dispatch("96140", new Object[]{this});
        }
        return floatingView;
    }

    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "96142")) {
            return (int) $ipChange.ipc$dispatch("96142", new Object[]{this});
        }
        return type;
    }

    public FrameLayout.LayoutParams getViewLayoutParams() {
        if (AndroidInstantRuntime.support($ipChange, "96143")) {
            return (FrameLayout.LayoutParams) $ipChange.ipc$dispatch("96143", new Object[]{this});
        }
        // Margins are zeroed on every call, so callers always get params anchored at the top-left
        // even after a drag has moved them.
        mViewLayoutParams.topMargin = 0;
        mViewLayoutParams.leftMargin = 0;
        return mViewLayoutParams;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        if (AndroidInstantRuntime.support($ipChange, "96144")) {
            return (WindowManager.LayoutParams) $ipChange.ipc$dispatch("96144", new Object[]{this});
        }
        // Window type depends on the API level; from API 26 apps must use TYPE_APPLICATION_OVERLAY
        // for overlay windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        setNoMoveAnimationFlag();
        mLayoutParams.format = PixelFormat.TRANSPARENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.flags = android.R.id.startSelectingText;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //初始位置为左上角
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        return mLayoutParams;
    }

    /**
     * 获取View布局的高度，首选为Height后选为MeasuredHeight
     * @param view 需要获取的布局
     * @return 结果
     */
    private static int getHeightOrDefault(@NonNull View view,int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "96145")) {
            return (int) $ipChange.ipc$dispatch("96145", new Object[]{view, defaultValue});
        }
        // Prefers the laid-out height, then the measured height, and uses the default only when
        // both are zero or negative.
        int value = view.getHeight();
        if (value > 0) {
            return value;
        }
        value = view.getMeasuredHeight();
        if (value > 0) {
            return value;
        }
        return defaultValue;
    }

    private int getViewHeight() {
        if (AndroidInstantRuntime.support($ipChange, "96146")) {
            return (int) $ipChange.ipc$dispatch("96146", new Object[]{this});
        }
        return getHeightOrDefault(this,cachedHeight);
    }

    private static int getWidthOrDefault(@NonNull View view,int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "96147")) {
            return (int) $ipChange.ipc$dispatch("96147", new Object[]{view, defaultValue});
        }
        int value = view.getWidth();
        if (value > 0) {
            return value;
        }
        value = view.getMeasuredWidth();
        if (value > 0) {
            return value;
        }
        return defaultValue;
    }

    private int getViewWidth() {
        if (AndroidInstantRuntime.support($ipChange, "96148")) {
            return (int) $ipChange.ipc$dispatch("96148", new Object[]{this});
        }
        return getWidthOrDefault(this,cachedWidth);
    }

    public void hide() {
        if (AndroidInstantRuntime.support($ipChange, "96149")) {
            $ipChange.ipc$dispatch("96149", new Object[]{this});
            return;
        }
        // All changes run through ThreadManager.runOnUiThread, so the fields and views are only
        // touched on the UI thread.
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "96125")) {
                    $ipChange.ipc$dispatch("96125", new Object[]{this});
                    return;
                }
                showing = false;
                // The snap animation is cancelled first so its updates do not keep moving a window
                // that is being emptied.
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                }
                removeAllViews();
                // Order: children are removed, the handler is told, and only then is the floating
                // view hidden and released.
                handler.onHide(FloatingViewWrapper.this);

                if (floatingView != null) {
                    floatingView.hide();
                    floatingView = null;
                }
                // A sticky config survives; the next showFloatingView then sees a non-null config,
                // leaves mIsFromShow false and, unless resetLocation, keeps the current position.
                if (config != null && !config.isSticky()) {
                    config = null;
                }
            }
        });
    }

    /**
     * 获取当前是否黑屏
     * @return true则是黑屏状态
     */
    public boolean isFloatingViewBlackState() {
        if (AndroidInstantRuntime.support($ipChange, "96150")) {
            return (boolean) $ipChange.ipc$dispatch("96150", new Object[]{this});
        }
        return blackState;
    }

    public boolean isShowing() {
        if (AndroidInstantRuntime.support($ipChange, "96151")) {
            return (boolean) $ipChange.ipc$dispatch("96151", new Object[]{this});
        }
        return showing;
    }

    private boolean isVideoType(int type) {
        if (AndroidInstantRuntime.support($ipChange, "96152")) {
            return (boolean) $ipChange.ipc$dispatch("96152", new Object[]{this, type});
        }
        return (type == 4);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (AndroidInstantRuntime.support($ipChange, "96153")) {
            $ipChange.ipc$dispatch("96153", new Object[]{this, newConfig});
            return;
        }
        super.onConfigurationChanged(newConfig);
        // While hidden nothing is recorded, so the first change after a show is compared with the
        // orientation read in showFloatingView.
        if (!isShowing()) {
            return;
        }
        // Orientation is stored before the interrupt check, so a change the view consumes still
        // updates the baseline.
        boolean orientationChanged = orientation != newConfig.orientation;
        orientation = newConfig.orientation;
        if (floatingView != null && floatingView.interruptConfigurationChanged(newConfig)) {
            return;
        }
        // Landscape only logs and does no edge adjustment. Portrait defers to onLayout after a
        // real rotation, otherwise adjusts at once without animation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            Logger.d("FloatingLayout", "landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Logger.d("FloatingLayout", "protrait");
            if (orientationChanged) {
                pendingOrientationChange = true;
            } else {
                adjustToEdge(false);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "96154")) {
            return (boolean) $ipChange.ipc$dispatch("96154", new Object[]{this, ev});
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only when dragging is enabled and the finger has moved past
                // the slop on either axis from the down point. mPrevX and mPrevY are reset here,
                // so the first drag delta starts from this point rather than the down point.
                if (config != null
                        && config.isDragEnabled() && (Math.abs(ev.getRawX() - touchDownX) > touchSlop || Math.abs(ev.getRawY() - touchDownY) > touchSlop)) {
                    activePointerId = getActivePointerId(ev);
                    //更新位置
                    mPrevX = ev.getRawX();
                    mPrevY = ev.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Down is recorded but not intercepted, so children still receive taps.
                activePointerId = getActivePointerId(ev);
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                touchDownTime = SystemClock.elapsedRealtime();
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (AndroidInstantRuntime.support($ipChange, "96155")) {
            $ipChange.ipc$dispatch("96155", new Object[]{this, changed, l, t, r, b});
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // The flag is consumed by the first layout after a rotation to portrait, when the new size
        // is known.
        if (pendingOrientationChange) {
            pendingOrientationChange = false;
            adjustToEdge(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (AndroidInstantRuntime.support($ipChange, "96156")) {
            $ipChange.ipc$dispatch("96156", new Object[]{this, w, h, oldw, oldh});
            return;
        }
        if (!isShowing()) {
            return;
        }
        if (config == null) {
            return;
        }
        // Zero sizes are ignored so the cached fallback keeps the last real size.
        if (w > 0) {
            cachedWidth = w;
        }
        if (h > 0) {
            cachedHeight = h;
        }
        // In landscape the size change causes no adjustment. The first size change after a show
        // snaps without animation so the view appears already in place.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            adjustToEdge(!mIsFromShow);
        }
        if (mIsFromShow) {
            // The reveal is posted after the snap. mIsFromShow is cleared synchronously, so only
            // the first size change after a show does this.
            post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "96129")) {
                        $ipChange.ipc$dispatch("96129", new Object[]{this});
                        return;
                    }
                    if (floatingView != null) {
                        ((View) floatingView).setVisibility(VISIBLE);
                        if (config != null && config.getShowAnimation() != null && floatingView != null && floatingView instanceof View) {
                            Animation animation = config.getShowAnimation();
                            //系统view动画
                            View contentView = (View) floatingView;
                            contentView.clearAnimation();
                            contentView.startAnimation(animation);
                        }
                    }
                }
            });
            mIsFromShow = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "96157")) {
            return (boolean) $ipChange.ipc$dispatch("96157", new Object[]{this, event});
        }
        // With a null config this check does not apply, and the event goes through the switch
        // below; every action returns true, so the wrapper keeps the whole gesture.
        if(config != null && !config.isDragEnabled()){
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getRawX();
                mPrevY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerId = getActivePointerId(event);
                // Moves whose first pointer differs from the recorded one are ignored; -1 on
                // either side turns the filter off.
                if (activePointerId != -1 && activePointerId != pointerId) {
                    break;
                }
                if (config != null && config.isDragEnabled()) {
                    // A running snap animation is cancelled so it and the drag do not both write
                    // the position.
                    if (animatorSet != null) {
                        animatorSet.cancel();
                        animatorSet = null;
                    }
                    // onDragBegin fires once per drag; endDrag clears dragging.
                    if (floatingView != null && !dragging) {
                        dragging = true;
                        floatingView.onDragBegin();
                    }
                    onDragMove(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Order: the drag ends, the view snaps with animation, then the fling test runs
                // using the down point from interception.
                activePointerId = -1;
                endDrag();
                //吸边处理
                adjustToEdge(true);
                // 检查快速滑动收起
                checkFlingCollapse(event);
                break;

            // getAction keeps pointer index bits, so pointer down and up events of a second finger
            // land here and end the drag without a snap.
            default:
                endDrag();
                break;
        }

        return true;
    }

    /**
     * 拖动View操作(支持横竖向拖拽)
     */
    private void onDragMove(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "96160")) {
            $ipChange.ipc$dispatch("96160", new Object[]{this, ev});
            return;
        }
        if (config == null) {
            return;
        }
        int dragFlag = config.getDragFlags();
        // Bit 0x1 allows horizontal and bit 0x2 vertical dragging; both may be set.
        boolean dragEnabledX = (dragFlag & 1) != 0;
        boolean dragEnabledY = (dragFlag & 2) != 0;

        // x轴拖动支持
        if (dragEnabledX) {
            float dx = ev.getRawX() - mPrevX;
            // Compound assignment casts the sum back to int, so the fraction is dropped. Example:
            // x 100 and dx 2.6 give 102. mPrevX still keeps the full float.
            mLayoutParams.x += dx;
            mViewLayoutParams.leftMargin += dx;
            // A disabled axis never updates its previous coordinate, so it keeps the value from
            // the start of the gesture.
            mPrevX = ev.getRawX();
        }

        // y轴拖动支持
        if (dragEnabledY) {
            float dy = ev.getRawY() - mPrevY;
            mLayoutParams.y += dy;
            mViewLayoutParams.topMargin += dy;
            mPrevY = ev.getRawY();
        }

        if (floatingView != null) {
            // The reported position is read before performDragRegion applies the boundary check
            // below.
            floatingView.onDragging(handler.getParamsX(this), handler.getParamsY(this));
        }

        // 动态更新屏幕尺寸 （横竖屏旋转处理）
        updateScreenSize();

        // 检查拖动边界并调整
        handler.performDragRegion(this);

        // Only when the config asks for it, and only on axes that can be dragged.
        if (config.isNeedDragAdjust()) {
            //异步处理
            scheduleDragAdjust(dragEnabledX, dragEnabledY);
        }
    }

    /**
     * 执行位置动画（属性动画）
     *
     * @param startX 初始x坐标
     * @param startY 初始y坐标
     * @param endX   目的地x坐标
     * @param endY   目的地y坐标
     */
    private void animateTo(int startX, int startY, int endX, int endY) {
        if (AndroidInstantRuntime.support($ipChange, "96162")) {
            $ipChange.ipc$dispatch("96162", new Object[]{this, startX, startY, endX, endY});
            return;
        }
        // Duration is the distance in pixels as milliseconds, capped at 300. Example: 120 px takes
        // 120 ms, 500 px takes 300 ms. A zero move returns without cancelling any running set.
        int moveX = Math.abs(startX - endX);
        int moveY = Math.abs(startY - endY);
        if (moveX == 0 && moveY == 0) {
            return;
        }

        ValueAnimator xAnimation = ValueAnimator.ofInt(startX, endX);
        xAnimation.setDuration(Math.min(300, moveX));
        xAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (AndroidInstantRuntime.support($ipChange, "96127")) {
                    $ipChange.ipc$dispatch("96127", new Object[]{this, animation});
                    return;
                }
                handler.onXAnimationUpdate(animation, FloatingViewWrapper.this);
            }
        });

        ValueAnimator yAnimation = ValueAnimator.ofInt(startY, endY);
        yAnimation.setDuration(Math.min(300, moveY));
        yAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (AndroidInstantRuntime.support($ipChange, "96128")) {
                    $ipChange.ipc$dispatch("96128", new Object[]{this, animation});
                    return;
                }
                handler.onYAnimationUpdate(animation, FloatingViewWrapper.this);
            }
        });
        // The set is replaced on each call, and any running one is cancelled first.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Both animators are added to the same set and start together.
        animatorSet.playTogether(xAnimation);
        animatorSet.playTogether(yAnimation);
        animatorSet.start();
    }

    private void updatePositionClamped(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "96158")) {
            $ipChange.ipc$dispatch("96158", new Object[]{this, animate});
            return;
        }
        if (config == null) {
            return;
        }
        Rect padding = config.getPadding();
        // The old position is read before the screen size is refreshed; the animation starts from
        // it.
        int oldX = handler.getParamsX(this);
        int oldY = handler.getParamsY(this);
        int viewWidth;
        int top;
        updateScreenSize();
        viewWidth = getViewWidth();
        // Clamps into the padded screen. Example: screen 1080, view 200, padding 20 on both sides,
        // x 950 gives min(950, 860) = 860 and max(20, 860) = 860. If the view is wider than the
        // space, the left padding wins.
        int left = Math.max(padding.left, Math.min(handler.getParamsX(this), mScreenWidth - viewWidth - padding.right));
        // The vertical end point comes from the handler, not from a clamp here.
        top = handler.getPerformAdjustEndY(padding,this);
        if (floatingView != null) {
            floatingView.onRecordXy(left, top);
        }
        if (!animate) {
            performUpdateLayout(left, top);
        } else {
            animateTo(oldX, oldY, left, top);
        }
    }

    private void updatePositionAligned(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "96159")) {
            $ipChange.ipc$dispatch("96159", new Object[]{this, animate});
            return;
        }
        if (config == null) {
            return;
        }

        Rect padding = config.getPadding();
        int oldX = handler.getParamsX(this);
        int oldY = handler.getParamsY(this);
        // The old screen size is kept for the nearest-edge choice and to detect a height shrink
        // after the refresh.
        int oldWidth = mScreenWidth;
        int oldHeight = mScreenHeight;

        // 更新屏幕信息(旋转/其他信息)
        updateScreenSize();

        int viewWidth = getViewWidth();

        int left;
        int alignFlags = config.getAlignFlags();
        // Flag 2 (right) wins over flag 1 (left). With neither, the view's centre is compared with
        // half the old screen width. Example: old width 1080, view 200, x 300 gives 300 + 100 =
        // 400, below 540, so it goes left.
        if (hasFlag(alignFlags, 2)) {
            left = mScreenWidth - viewWidth - padding.right;
        } else if (hasFlag(alignFlags, 1)) {
            left = padding.left;
        } else if (handler.getParamsX(this) + (viewWidth >> 1) < (oldWidth >> 1)) {
            left = padding.left;
        } else {
            left = mScreenWidth - viewWidth - padding.right;
        }

        int top = handler.getPerformAdjustEndY(padding,this);
        // 屏幕高度变小时
        if (mScreenHeight < oldHeight) {
            // 如果测高大于0，判断底部是否被盖住
            int height = getViewHeight();
            // With a known height the view is pulled up just enough for its bottom to fit.
            // Example: screen 2000 to 1800, top 1700, height 200 gives 1900 > 1800, so top becomes
            // 1600. Without a height it moves up by the shrink but not above 0.
            if (height > 0) {
                if (top + height > mScreenHeight) {
                    top = mScreenHeight - height;
                }
            } else {
                int deltaH = oldHeight - mScreenHeight;
                top = Math.max(0, top - deltaH);
            }
        }

        if (floatingView != null) {
            floatingView.onRecordXy(left, top);
        }

        if (!animate) {
            performUpdateLayout(left, top);
        } else {
            animateTo(oldX, oldY, left, top);
        }
    }

    private void endDrag() {
        if (AndroidInstantRuntime.support($ipChange, "96164")) {
            $ipChange.ipc$dispatch("96164", new Object[]{this});
            return;
        }
        // endDrag runs on up, cancel and any unmatched action, so onDragEnd can be called without
        // an earlier onDragBegin.
        dragging = false;
        if (floatingView != null) {
            floatingView.onDragEnd(handler.getParamsX(this), handler.getParamsY(this));
        }
    }

    /**
     * 检查拖动交互后是否触发收起
     */
    private void checkFlingCollapse(MotionEvent evt) {
        if (AndroidInstantRuntime.support($ipChange, "96163")) {
            $ipChange.ipc$dispatch("96163", new Object[]{this, evt});
            return;
        }
        if (isDragLocked()) {
            return;
        }
        float x = evt.getRawX();
        float y = evt.getRawY();
        long time = SystemClock.elapsedRealtime();

        // A fling is a move left by more than the slop, within 400 ms of the down, and within 22.5
        // degrees of horizontal (tan(PI/8) is about 0.414). Example: slop 24, dx -100, dy 30, 200
        // ms gives 0.3 < 0.414, so the view collapses.
        if (x - touchDownX < -touchSlop && (time - touchDownTime) < 400 && Math.abs(y - touchDownY) / Math.abs(x - touchDownX) < Math.tan(Math.PI / 8)) {
            if (floatingView != null) {
                floatingView.collapse();
            }
        }
    }

    public void performUpdateLayout(int x, int y) {
        if (AndroidInstantRuntime.support($ipChange, "96161")) {
            $ipChange.ipc$dispatch("96161", new Object[]{this, x, y});
            return;
        }
        // All window position writes go through the handler.
        handler.onPerformUpdateLayout(x, y, this);
    }

    /**
     * 设置悬浮窗的透明 不可见状态
     *
     * @param blacked true则悬浮窗不可见。
     */
    public void setFloatingViewToBlackState(boolean blacked) {
        if (AndroidInstantRuntime.support($ipChange, "96165")) {
            $ipChange.ipc$dispatch("96165", new Object[]{this, blacked});
            return;
        }
        // Does nothing if the state is unchanged. GONE also drops the wrapper from layout, unlike
        // INVISIBLE.
        if (blackState == blacked) {
            return;
        }
        if (blacked) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        blackState = blacked;
    }

    /**
     * 对外提供接口刷新当前黑屏状态
     */
    public void setFloatingViewToBlackStateSimple(int level) {
        if (AndroidInstantRuntime.support($ipChange, "96166")) {
            $ipChange.ipc$dispatch("96166", new Object[]{this, level});
            return;
        }
        // Same level rule as checkFloatingViewToBlackState, but the lower-level branch only clears
        // the flag and leaves the current visibility unchanged.
        if (floatingView != null && level >= floatingView.getFloatingWindowLevel()) {
            setFloatingViewToBlackState(true);
            blackState = true;
        } else {
            blackState = false;
        }
    }

    /**
     * 将悬浮View关联到包装层并显示
     * @param view - 当前可显示的View
     * @param config - View 配置文件
     */
    public void showFloatingView(IFloatingView view, final FloatingConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "96167")) {
            $ipChange.ipc$dispatch("96167", new Object[]{this,view,config});
            return;
        }
        // A video wrapper not yet registered in the constructor gets another chance here.
        if(isVideoType(getType())){
            addVideoViewIfAllowed();
        }
        // A view that is already showing returns before any state changes.
        if (view.isShowing()) {
            return;
        }
        showing = true;
        // Only the first show, with no config yet, marks mIsFromShow, which makes onSizeChanged
        // snap without animation and then reveal the view.
        if (this.config == null) {
            mIsFromShow = true;
        }
        // With a config from an earlier show and no resetLocation, the new config's start is
        // overwritten with the current position, so the view stays where it was.
        if (this.config != null && !config.resetLocation()) {
            //记录新初始坐标
            config.setStartX(handler.getParamsX(this));
            config.setStartY(handler.getParamsY(this));
        }
        this.floatingView = view;
        this.config = config;

        if (floatingView instanceof View) {
            // The orientation baseline for onConfigurationChanged comes from the floating view's
            // own resources.
            orientation = ((View) floatingView).getContext().getResources().getConfiguration().orientation;
        }

        // Both position objects start at the config's start point.
        mLayoutParams.x = this.config.getStartX();
        mLayoutParams.y = this.config.getStartY();
        mViewLayoutParams.leftMargin = this.config.getStartX();
        mViewLayoutParams.topMargin = this.config.getStartY();

        // 开始添加内部悬浮View显示可见
        removeAllViews();
        handler.onAddInnerView(this,floatingView);

        // While in black state visibility is left alone. With resetLocation, becoming visible is
        // posted to the view's queue instead of done immediately.
        if (!isFloatingViewBlackState()) {
            //初始化时屏蔽首次显示
            if (this.config != null && config.resetLocation()) {
                post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "96124")) {
                            $ipChange.ipc$dispatch("96124", new Object[]{this});
                            return;
                        }
                        setVisibility(View.VISIBLE);
                    }
                });
            } else {
                setVisibility(View.VISIBLE);
            }
        }
        // The floating view is told to show even when the wrapper stays hidden in black state.
        floatingView.show();
    }
}
