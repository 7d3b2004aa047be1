/*
 * A base for views that are shown as their own system overlay windows. The single-argument
 * constructor inflates the subclass layout and builds WindowManager params. addToWindowManager and
 * removeFromWindowManager keep a static map keyed by class simple name, so adding a window first
 * removes any window already registered under that name. Attaching to a window creates
 * conversation-status and push managers, which feed the abstract hooks, and detaching destroys
 * them. Touch handling intercepts a gesture once it moves more than 5px, then drags the window,
 * and treats a release within 10px of the press as a click.
 */
package com.alibaba.android.livestream.ui.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.observers.ConversationStatusManager;
import com.alibaba.android.livestream.observers.LiveStreamPushManager;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusObject;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;

public abstract class BaseFloatWindow extends FrameLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * One entry per class simple name, holding the window currently shown for that name until it
     * is removed.
     */
    private static final HashMap<String, BaseFloatWindow> windowsByName = new HashMap();

    /**
     * 触摸时X坐标的偏移
     */
    private float touchOffsetX;
    /**
     * 触摸时Y坐标的偏移
     */
    private float touchOffsetY;

    /**
     * Cached in pixels; 0 means not looked up yet or the lookup failed, so the lookup is tried
     * again on the next call.
     */
    private int statusBarHeight;

    /**
     * downRaw* is the press point and raw* the latest point; both Y values have the status bar
     * height subtracted so they can be used directly as window y.
     */
    private float downRawX;
    private float downRawY;
    private float rawX;
    private float rawY;

    /**
     * 是否允许拖动view改变位置
     */
    private boolean movable = true;
    private ConversationStatusManager conversationStatusManager;
    private LiveStreamPushManager liveStreamPushManager;

    /**
     * True only between a successful addView and removeFromWindowManager; gates touch handling and
     * removal.
     */
    private boolean added = false;

    protected FloatWindowListener mFloatWindowListener;

    public BaseFloatWindow(Context context) {
        super(context);
        initWindow(context);
    }

    /**
     * Neither this nor the next constructor calls initWindow, so the layout is not inflated and
     * windowManager and windowParams stay null.
     */
    public BaseFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getLayoutId();

    public abstract void updateLiveStatusView(int liveStatus);

    protected abstract void setLiveMute(boolean isLiveMute);

    /**
     * 数据更新
     */
    public abstract void updateFloatingView(Context context, Object object);

    /**
     * 会话状态变化处理
     */
    protected abstract void handleConversationStatusChange(Conversation.ConversationStatus status);

    /**
     * getIdentifier gives 0 when the dimen is missing, and the resulting lookup failure is caught,
     * so the height stays 0.
     */
    private int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            try {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 初始化窗口
     */
    private void initWindow(Context context) {
        windowManager = getWindowManager(context);

        // Width is screen width minus 24dp with x at 12dp, a 12dp margin on each side; at density
        // 3 on 1080x2340 this gives width 1008, x 36, y 1170 - 180 = 990.
        int screenWith = AndTools.getScreenWidth(context);
        int screenHeight = AndTools.getScreenHeight(context);


        // getLayoutId runs before the subclass constructor body, so it must not depend on subclass
        // fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        windowParams = new WindowManager.LayoutParams();
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside this window go to the windows behind.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowParams.width = screenWith - AndTools.dp2px(context,24);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.x = AndTools.dp2px(context, 12);
        windowParams.y = screenHeight / 2 - AndTools.dp2px(context, 60);


    }

    /**
     * Both axes must move less than 10px between press and release, a looser limit than the 5px
     * that starts a drag.
     */
    private boolean isTapGesture() {
        float offsetX = Math.abs(downRawX - rawX);
        float offsetY = Math.abs(downRawY - rawY);
        return offsetX < 10 && offsetY < 10;
    }

    /**
     * Updates the position of the floating window
     */
    private void updateWindowPosition() {
        // Keeps the grabbed point under the finger; for example, pressing the view at (30, 40) and
        // moving to raw (500, 800) puts the window at (470, 760).
        windowParams.x = (int)(rawX - touchOffsetX);
        windowParams.y = (int)(rawY - touchOffsetY);

        // Failures, for example when the view is no longer attached, are logged and the drag
        // continues.
        try {
            windowManager.updateViewLayout(this, windowParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only by simple name, not by instance.
     */
    public static boolean isFloatingViewShowing(Class<? extends BaseFloatWindow> type) {
        if (type == null) {
            return false;
        } else {
            return windowsByName.containsKey(type.getSimpleName());
        }
    }

    public final void addToWindowManager() {
        String windowKey = getClass().getSimpleName();
        // The registered window may be this one, in which case it is removed and then added again
        // below.
        if (windowsByName.containsKey(windowKey)) {
            BaseFloatWindow window = windowsByName.get(windowKey);
            if (window != null) {
                window.removeFromWindowManager();
            }
        }

        // The map entry and added are set only after addView succeeds; on failure both stay
        // unchanged.
        if (!added) {
            WindowManager windowManager = this.getWindowManager(this.getContext());
            if (windowManager != null) {
                try {
                    windowManager.addView(this, this.getWindowManagerParam());
                    windowsByName.put(this.getClass().getSimpleName(), this);
                    added = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public WindowManager.LayoutParams getWindowManagerParam() {
        return this.windowParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // New managers are created on each attach and released in onDetachedFromWindow.
        conversationStatusManager = new ConversationStatusManager();
        conversationStatusManager.init();
        conversationStatusManager.setConversationStatusListener(new ConversationStatusManager.ConversationStatusListener() {
            @Override
            public void onConversationStatusChange(Conversation.ConversationStatus status) {
                handleConversationStatusChange(status);
            }
        });

        liveStreamPushManager = new LiveStreamPushManager(DingtalkBase.getInstance().getApplication());
        liveStreamPushManager.init();
        liveStreamPushManager.setLiveStreamStatusListener(new LiveStreamPushManager.LiveStreamStatusListener() {
            @Override
            public void onLiveStreamStatusChange(LiveChannelInfoObject liveChannelInfoObject) {
                if (liveChannelInfoObject != null) {
                    updateLiveStatusView(liveChannelInfoObject.status);
                }
            }
        });

        // 监听直播控制事件，同步主播麦克风状态
        liveStreamPushManager.setLiveSyncControlListener(new LiveStreamPushManager.LiveSyncControlListener() {
            @Override
            public void onLiveControlEvent(LiveControlStatusObject liveControlObject) {
                // Only the first uid in controlUids is checked, status 0 means the mic is open,
                // and the change applies only when that uid is the session creator.
                if (liveControlObject != null && liveControlObject.controlUids != null && !liveControlObject.controlUids.isEmpty()) {
                    long uid = ConvertVoUtil.convertLong(liveControlObject.controlUids.get(0));
                    boolean isMicOpen = ConvertVoUtil.convertInteger(liveControlObject.status) == 0;
                    LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (session != null && uid == session.getCreator()) {
                        LogUtils.logD("BaseFloatWindow", "onLiveControlEvent AnchorMic isMicOpen = " + isMicOpen);
                        session.setEnableAnchorMic(isMicOpen);

                    }

                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (conversationStatusManager != null) {
            conversationStatusManager.destory();
        }
        if (liveStreamPushManager != null) {
            liveStreamPushManager.onDestroy();
        }
    }

    /**
     * Records the press here too because a child that handles the press keeps this view's
     * onTouchEvent from seeing it; returning true once either axis moves more than 5px takes later
     * events away from the child and sends them to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight(getContext());
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(getContext());
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(getContext());
                float offsetX = Math.abs(downRawX - rawX);
                float offsetY = Math.abs(downRawY - rawY);
                if (offsetX > 5 || offsetY > 5) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event, so when not added or not movable the gesture is swallowed
        // with no drag and no click.
        if(!added){
            return true;
        }
        if(!movable){
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight(getContext());
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight(getContext());
                break;
            case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY() - getStatusBarHeight(getContext());
                    updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                if (isTapGesture()) {
                    // Invokes this view's own click listener, if one is set.
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final void removeFromWindowManager() {
        if (added) {
            WindowManager windowManager = this.getWindowManager(this.getContext());
            if (windowManager != null) {
                try {
                    // The flag and the map entry are cleared before removeView, so a failing
                    // removeView still leaves the window marked as removed.
                    added = false;
                    String windowKey = this.getClass().getSimpleName();
                    windowsByName.remove(windowKey);
                    windowManager.removeView(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Removes whichever window is registered under the class simple name; nothing happens when
     * none is shown.
     */
    public static void removeFromWindowManager(Class<? extends BaseFloatWindow> type) {
        if (type == null) {
            return;
        }
        String windowKey = type.getSimpleName();
        if (windowsByName.containsKey(windowKey)) {
            BaseFloatWindow window = windowsByName.get(type.getSimpleName());
            if (window != null) {
                window.removeFromWindowManager();
            }
        }
    }

    /**
     * 设置悬浮窗的监听器
     * */
    public void setFloatWindowListener(FloatWindowListener f) {
        mFloatWindowListener = f;
    }

    /**
     * 是否允许view拖动
     */
    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    /**
     * The new params apply only on the next addView or drag update; the window is not relaid out
     * here.
     */
    public void setWindowManagerParam(WindowManager.LayoutParams windowManagerParam) {
        this.windowParams = windowManagerParam;
    }

    /**
     * 一个浮动窗口的监听器
     */
    public interface FloatWindowListener {

        /**
         * 点击打开
         */
        void open(BaseFloatWindow floatWindow);

        /**
         * 关闭
         */
        void close(BaseFloatWindow floatWindow);

    }


}
