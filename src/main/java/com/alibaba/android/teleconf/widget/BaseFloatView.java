/*
 * A RelativeLayout shown as its own overlay window through WindowManager; the one-argument
 * constructor inflates the subclass layout and builds default window params. addToWindowManager
 * and removeFromWindowManager keep a static registry keyed by class simple name, so at most one
 * view per key is attached, and adding a new one first detaches the old one. The inner touch
 * listener drags the window by mutating layoutParams when movable and turns a short press into
 * hideKeyboard plus onClick. Subclasses supply getLayoutId, updateFloatingView and usually
 * onClick.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.Log;

import java.util.HashMap;

public abstract class BaseFloatView extends RelativeLayout {
    private static transient IpChange $ipChange;
    /**
     * Keyed by getSimpleName, so two subclasses with the same simple name in different packages
     * share one slot; an entry is added only after addView succeeds and removed before removeView.
     */
    private static final HashMap<String, BaseFloatView> floatViews = new HashMap<>();
    /**
     * True only between a successful addView and the next removal; it keeps the view from being
     * added or removed twice.
     */
    private boolean added = false;
    /**
     * Shared with the touch listener, which changes x and y in place while dragging; only initView
     * or setWindowManagerParam assigns it.
     */
    private WindowManager.LayoutParams layoutParams;
    private boolean movable = true;
    /**
     * Assigned only in initView and used by moveWindow, so dragging needs a view built through the
     * one-argument constructor.
     */
    private WindowManager windowManager;

    private WindowManager obtainWindowManager(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63998")) {
            return (WindowManager) ipChange.ipc$dispatch("63998", new Object[]{this, context});
        }
        return (WindowManager) context.getSystemService("window");
    }

    private void initView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64011")) {
            ipChange.ipc$dispatch("64011", new Object[]{this, context});
            return;
        }
        this.windowManager = (WindowManager) context.getSystemService("window");
        int screenWidth = AndTools.getScreenWidth(context);
        int screenHeight = AndTools.getScreenHeight(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        this.layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            this.layoutParams.type = 2038;
        } else {
            this.layoutParams.type = 2003;
        }
        this.layoutParams.format = 1;
        this.layoutParams.flags = 4194344;
        this.layoutParams.gravity = 51;
        // Width is the screen width minus 24 dp and x is 12 dp, leaving equal 12 dp side margins,
        // while y is half the screen height minus 60 dp. If dp2px gives 72, 36 and 180 on a 1080 x
        // 2340 screen, the window is 1008 wide at x 36, y 990.
        this.layoutParams.width = screenWidth - AndTools.dp2px(context, 24.0f);
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.x = AndTools.dp2px(context, 12.0f);
        this.layoutParams.y = (screenHeight / 2) - AndTools.dp2px(context, 60.0f);
        initTouchListener();
    }

    private void initTouchListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64018")) {
            ipChange.ipc$dispatch("64018", new Object[]{this});
            return;
        }
        setOnTouchListener(new NewOnFloatTouchListener() {
            @Override
            protected void onHandleClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "63933")) {
                    ipChange.ipc$dispatch("63933", new Object[]{this});
                    return;
                }
                // The keyboard is hidden before the subclass's onClick runs, so a click on the
                // overlay dismisses any soft input first.
                AndTools.hideKeyboard(null, BaseFloatView.this);
                BaseFloatView.this.onClick();
            }
        });
    }

    public static boolean isFloatingViewShowing(Class<? extends BaseFloatView> floatViewClass) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64021")) {
            return ((Boolean) ipChange.ipc$dispatch("64021", new Object[]{floatViewClass})).booleanValue();
        }
        if (floatViewClass == null) {
            return false;
        }
        // Showing means a registry entry exists for the simple name, which holds from a successful
        // add until the next removal.
        return floatViews.containsKey(floatViewClass.getSimpleName());
    }

    /**
     * Only this constructor inflates the layout and sets up layoutParams, windowManager and the
     * touch listener. The attribute constructors leave them unset, so such a view needs
     * setWindowManagerParam before addToWindowManager.
     */
    public BaseFloatView(Context context) {
        super(context);
        initView(context);
    }

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void addToWindowManager() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63982")) {
            ipChange.ipc$dispatch("63982", new Object[]{this});
            return;
        }
        // Any view already registered under this simple name is detached first. If that view is
        // this one, it is removed and then added again, so a second call re-attaches instead of
        // doing nothing.
        String activityName = getClass().getSimpleName();
        if (floatViews.containsKey(activityName)) {
            BaseFloatView existsView = floatViews.get(activityName);
            if (existsView != null) {
                existsView.removeFromWindowManager();
            }
        }
        if (!this.added) {
            WindowManager windowManager2 = obtainWindowManager(getContext());
            if (windowManager2 != null) {
                try {
                    // The registry entry and flag are set only after addView returns; if it
                    // throws, the stack trace is printed and the view stays unregistered, so it
                    // can be added again.
                    windowManager2.addView(this, getWindowManagerParam());
                    floatViews.put(getClass().getSimpleName(), this);
                    this.added = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public WindowManager.LayoutParams getWindowManagerParam() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64006")) {
            return (WindowManager.LayoutParams) ipChange.ipc$dispatch("64006", new Object[]{this});
        }
        return this.layoutParams;
    }

    public final void removeFromWindowManager() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64033")) {
            ipChange.ipc$dispatch("64033", new Object[]{this});
        } else if (this.added) {
            WindowManager windowManager2 = obtainWindowManager(getContext());
            if (windowManager2 != null) {
                try {
                    // The flag and registry entry are cleared before removeView, so even if
                    // removeView throws, the view counts as removed and a later add calls addView
                    // again.
                    this.added = false;
                    floatViews.remove(getClass().getSimpleName());
                    windowManager2.removeView(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setMovable(boolean movableFlag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64048")) {
            ipChange.ipc$dispatch("64048", new Object[]{this, Boolean.valueOf(movableFlag)});
            return;
        }
        // Read on each move event; while false, moves still update the last position, so turning
        // it back on mid-gesture causes no jump.
        this.movable = movableFlag;
    }

    public void setWindowManagerParam(WindowManager.LayoutParams layoutParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64057")) {
            ipChange.ipc$dispatch("64057", new Object[]{this, layoutParams2});
            return;
        }
        this.layoutParams = layoutParams2;
    }

    /**
     * Looks up the view registered under the class's simple name and detaches it; a null class or
     * a missing entry does nothing.
     */
    public static void removeFromWindowManager(Class<? extends BaseFloatView> floatViewClass) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64042")) {
            ipChange.ipc$dispatch("64042", new Object[]{floatViewClass});
        } else if (floatViewClass != null) {
            String activityName = floatViewClass.getSimpleName();
            if (floatViews.containsKey(activityName)) {
                BaseFloatView existsView = floatViews.get(floatViewClass.getSimpleName());
                if (existsView != null) {
                    existsView.removeFromWindowManager();
                }
            }
        }
    }

    /**
     * Called by the touch listener on a click; here it only dispatches, so subclasses override it
     * with their own action.
     */
    public void onClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64026")) {
            ipChange.ipc$dispatch("64026", new Object[]{this});
        }
    }

    public abstract int getLayoutId();

    public abstract void updateFloatingView(Context context, Object obj);

    /**
     * Inner, not static, so it can reach the enclosing view's params and window manager. It uses
     * raw screen coordinates, which stay steady while the window itself moves.
     */
    public abstract class NewOnFloatTouchListener implements View.OnTouchListener {
        private static transient IpChange $ipChange;
        private float deltaX;
        private float deltaY;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private float rawX;
        private float rawY;
        private float upX;
        private float upY;

        protected abstract void onHandleClick();

        protected NewOnFloatTouchListener() {
        }

        /**
         * A press counts as a click only when the finger moved less than 10 px on both axes: down
         * (100, 100) with up (105, 108) is a click, but up (100, 110) is not.
         */
        private boolean isClick() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "63945")) {
                return ((Boolean) ipChange.ipc$dispatch("63945", new Object[]{this})).booleanValue();
            }
            float offsetX = Math.abs(this.upX - this.downX);
            float offsetY = Math.abs(this.upY - this.downY);
            if (offsetX >= 10.0f || offsetY >= 10.0f) {
                return false;
            }
            return true;
        }

        private void moveWindow() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "63959")) {
                ipChange.ipc$dispatch("63959", new Object[]{this});
                return;
            }
            WindowManager.LayoutParams layoutParams = BaseFloatView.this.layoutParams;
            // Each move adds the delta since the previous event, and the int cast drops the
            // fraction every time: a delta of 2.7 moves the window 2 px, and the 0.7 is not
            // carried over.
            layoutParams.x = (int) (((float) layoutParams.x) + this.deltaX);
            WindowManager.LayoutParams layoutParams2 = BaseFloatView.this.layoutParams;
            layoutParams2.y = (int) (((float) layoutParams2.y) + this.deltaY);
            // Applies the changed params to the attached window; this needs windowManager from
            // initView.
            BaseFloatView.this.windowManager.updateViewLayout(BaseFloatView.this, BaseFloatView.this.layoutParams);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "63952")) {
                return ((Boolean) ipChange.ipc$dispatch("63952", new Object[]{this, v, event})).booleanValue();
            }
            Log.d("NewOnFloatTouchListener", "ontouch " + v + "," + event);
            // Action 0 (down) records the start and last positions, 1 (up) tests for a click, and
            // 2 (move) drags; other actions such as cancel are ignored.
            switch (event.getAction()) {
                case 0:
                    this.lastX = event.getRawX();
                    this.lastY = event.getRawY();
                    this.downX = event.getRawX();
                    this.downY = event.getRawY();
                    break;
                case 1:
                    this.upX = event.getRawX();
                    this.upY = event.getRawY();
                    if (isClick()) {
                        onHandleClick();
                        break;
                    }
                    break;
                case 2:
                    this.rawX = event.getRawX();
                    this.rawY = event.getRawY();
                    this.deltaX = this.rawX - this.lastX;
                    this.deltaY = this.rawY - this.lastY;
                    if (BaseFloatView.this.movable) {
                        moveWindow();
                    }
                    // The last position moves on even when dragging is off, so each delta is
                    // measured from the previous event, not from the down point.
                    this.lastX = this.rawX;
                    this.lastY = this.rawY;
                    break;
            }
            // Returning true marks each event as handled, so the rest of the gesture keeps coming
            // to this listener.
            return true;
        }
    }
}
