/*
 * Provides the base view for one window in a stack of windows: a FrameLayout that owns a layer
 * container, a per-instance id taken from a static counter, and a WindowInfo holding display flags
 * and push/pop animations. Drawing, scrolling, sizing and touch handling are delegated to an
 * IWindowStrategy built from this view and that WindowInfo. On each of those calls the strategy is
 * asked whether swipe gestures are enabled; if so, the FrameLayout default is bypassed. State
 * changes go first to the strategy and then to the WindowCallback. Every method except the
 * constructors first asks AndroidInstantRuntime whether $ipChange supports its key; if so, the
 * call is dispatched there and the local body does not run.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.window2.WindowFactory;
import com.alibaba.android.uc.base.navi.window2.performance.WindowLoadPref;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.SwipeDirectionHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.ArrayList;

public abstract class AbsWindow extends FrameLayout implements
        IWindow, INaviView, WindowSwipeHelper.IScrollable {
    private static transient IpChange $ipChange;
    public static final boolean DEBUG = false;

    public static final boolean DEBUG_MEASURE_LAYOUT_EFFICIENCY = false;
    public static final int WINDOW_ID_UNSPECIFIED = -1;
    public static final int WINDOW_TYPE_UNSPECIFIED = -1;
    public static final String TAG = "AbsWindow";
    /**
     * Added in the constructor as the window's first child. addLayer places each layer inside it
     * at full size, with later layers drawn over earlier ones.
     */
    private final FrameLayout mLayerContainer;
    /**
     * 窗口实例id
     */
    private int mID;

    /**
     * 启动模式
     */
    private LaunchMode mLaunchMode = LaunchMode.standard;

    /**
     * 提供一个全局的Push,Pop时的布局监听
     */
    private ArrayList<IWindowGlobalLayoutListener> mGlobalPushLayoutListeners = new ArrayList<>();
    /**
     * Unlike the manager's callback list, these lists accept duplicates and null because add is
     * unchecked. The getters return the live lists, so callers read and change these same
     * instances.
     */
    private ArrayList<IWindowGlobalLayoutListener> mGlobalPopLayoutListeners = new ArrayList<>();

    protected WindowCallback mCallBacks;
    private IWindowStrategy mWindowStrategy;
    /**
     * Shared with the strategy at construction, so the setters below that write here change what
     * the strategy reads. It is built in the field initializer, which runs before the constructor
     * body, so it already exists when the strategy is created.
     */
    protected WindowInfo mWindowInfo = new WindowInfo();

    /**
     * Shared by every window in the process and starts at 1, so generated ids are positive and the
     * first window built gets 1.
     */
    private static int sBaseId = 1;

    /**
     * Passes a null callback, so setWindowCallBacks must be called before onBackPressed or
     * onWindowStateChange, which call mCallBacks directly.
     */
    public AbsWindow(Context context) {
        this(context, null);
    }

    private static int generateID() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92233")) {
            return ((Integer) ipChange.ipc$dispatch("92233", new Object[0])).intValue();
        }
        // Post-increment: the call returns the current value and advances the counter. For
        // example, with sBaseId at 1 the call returns 1 and leaves 2, so each window built in turn
        // gets the next integer.
        int id = sBaseId;
        sBaseId = id + 1;
        return id;
    }

    public AbsWindow(Context context, WindowCallback callback) {
        super(context);
        // The id is set before the strategy or any overridable hook runs, so getID is already
        // valid inside them.
        setID(generateID());

        //图层容器，addLayer添加的View都放在这里
        mLayerContainer = new FrameLayout(context);
        // FrameLayout draws children in insertion order, so views a subclass adds later with
        // addView sit above everything in the layer container.
        addView(mLayerContainer);

        // The strategy must exist before the following calls, because setWindowCallBacks and
        // setStatusBarPadding forward to it.
        mWindowStrategy = WindowFactory.createWindowStrategy(this, mWindowInfo);

        // Gray becomes the recorded status bar colour; a later setStatusBarColor call overwrites
        // it in WindowInfo.
        setStatusBarColor(Color.GRAY);
        setWindowCallBacks(callback);
        setStatusBarPadding();
        // adaptSeer can be overridden and runs inside this constructor, so an override executes
        // before the subclass's own field initializers and constructor body.
        adaptSeer();

        WindowLoadPref.onPageStarted(this);
    }

    protected void adaptSeer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92223")) {
            ipChange.ipc$dispatch("92223", new Object[]{this});
            return;
        }
        // Tags this view for TrackerHelper with biz type "contents" and the WINDOW page priority.
        setBizType("contents");
        TrackerHelper.putPagePriority(this, FeedsPagePriority.WINDOW.priority);
    }

    public void addLayer(View layer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92224")) {
            ipChange.ipc$dispatch("92224", new Object[]{this, layer});
            return;
        }
        // Each layer is given MATCH_PARENT in both directions, so it covers the whole container.
        mLayerContainer.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void addPopOnGlobalLayoutListener(IWindowGlobalLayoutListener layoutListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92225")) {
            ipChange.ipc$dispatch("92225", new Object[]{this, layoutListener});
            return;
        }
        mGlobalPopLayoutListeners.add(layoutListener);
    }

    public void addPushOnGlobalLayoutListener(IWindowGlobalLayoutListener layoutListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92226")) {
            ipChange.ipc$dispatch("92226", new Object[]{this, layoutListener});
            return;
        }
        mGlobalPushLayoutListeners.add(layoutListener);
    }

    @Override
    public void bringChildToFront(View child) {
        IpChange ipChange = $ipChange;
        // Without a dispatch target this always throws, which keeps the order of the window's
        // children, including the layer container's position, fixed.
        if (!AndroidInstantRuntime.support(ipChange, "92227")) {
            throw new UnsupportedOperationException("Cannot adjust layer index.");
        }
        ipChange.ipc$dispatch("92227", new Object[]{this, child});
    }

    public void buildBackgroundDrawing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92228")) {
            ipChange.ipc$dispatch("92228", new Object[]{this});
            return;
        }
        mWindowStrategy.buildBackgroundDrawing();
    }

    @Override
    public void computeScroll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92229")) {
            ipChange.ipc$dispatch("92229", new Object[]{this});
            return;
        }
        // When swipe gestures are on, the strategy takes over scrolling completely and
        // FrameLayout's computeScroll is not called. onScrollChanged, onSizeChanged,
        // onInterceptTouchEvent and onTouchEvent use the same switch.
        if (!mWindowStrategy.isEnableSwipeGesture()) {
            super.computeScroll();
        } else {
            mWindowStrategy.computeScroll();
        }
    }

    public void destroyBackgroundDrawing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92230")) {
            ipChange.ipc$dispatch("92230", new Object[]{this});
            return;
        }
        mWindowStrategy.destroyBackgroundDrawing();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92231")) {
            ipChange.ipc$dispatch("92231", new Object[]{this, canvas});
            return;
        }
        // The strategy decides how the window is drawn; FrameLayout's child drawing is reached
        // only through dispatchDrawWindow. Any throwable from the strategy is caught here and
        // handed to AssertUtil.fail instead of leaving this method.
        try {
            mWindowStrategy.dispatchDraw(canvas);
        } catch (Throwable tr) {
            AssertUtil.fail(tr);
        }
    }

    /**
     * Exposes FrameLayout's own child drawing, which dispatchDraw above does not call itself, so a
     * holder of the window can draw its children on request.
     */
    public void dispatchDrawWindow(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92232")) {
            ipChange.ipc$dispatch("92232", new Object[]{this, canvas});
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public SwipeDirectionHelper.Direction getDirection() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92234")) {
            return (SwipeDirectionHelper.Direction) ipChange.ipc$dispatch("92234", new Object[]{this});
        }
        // The default swipe direction is Right for every window that does not override this
        // method.
        return SwipeDirectionHelper.Direction.Right;
    }

    public int getID() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92235")) {
            return ((Integer) ipChange.ipc$dispatch("92235", new Object[]{this})).intValue();
        }
        return mID;
    }

    /**
     * The launch mode lives in this field rather than in WindowInfo and starts as standard.
     */
    public LaunchMode getLaunchMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92236")) {
            return (LaunchMode) ipChange.ipc$dispatch("92236", new Object[]{this});
        }
        return mLaunchMode;
    }

    public FrameLayout getLayerContainer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92237")) {
            return (FrameLayout) ipChange.ipc$dispatch("92237", new Object[]{this});
        }
        return mLayerContainer;
    }

    public String getName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92238")) {
            return (String) ipChange.ipc$dispatch("92238", new Object[]{this});
        }
        // Returns the fully qualified name of the concrete subclass, so all instances of one class
        // share a name while their getID values differ.
        return getClass().getName();
    }

    public WindowAnimationWrapper getPopAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92239")) {
            return (WindowAnimationWrapper) ipChange.ipc$dispatch("92239", new Object[]{this});
        }
        return mWindowInfo.getPopAnimation();
    }

    public ArrayList<IWindowGlobalLayoutListener> getPopGlobalLayoutListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92240")) {
            return (ArrayList) ipChange.ipc$dispatch("92240", new Object[]{this});
        }
        return mGlobalPopLayoutListeners;
    }

    public WindowAnimationWrapper getPushAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92241")) {
            return (WindowAnimationWrapper) ipChange.ipc$dispatch("92241", new Object[]{this});
        }
        return mWindowInfo.getPushAnimation();
    }

    public ArrayList<IWindowGlobalLayoutListener> getPushGlobalLayoutListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92242")) {
            return (ArrayList) ipChange.ipc$dispatch("92242", new Object[]{this});
        }
        return mGlobalPushLayoutListeners;
    }

    public int getWindowClassId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92243")) {
            return ((Integer) ipChange.ipc$dispatch("92243", new Object[]{this})).intValue();
        }
        return mWindowInfo.getWindowClassId();
    }

    @Override
    public boolean isLeftEdge(int x, int rawX) {
        IpChange ipChange = $ipChange;
        // Both edge checks return false by default, so no touch position counts as an edge unless
        // a subclass overrides them.
        return AndroidInstantRuntime.support(ipChange, "92244") ? ((Boolean) ipChange.ipc$dispatch("92244", new Object[]{this, Integer.valueOf(x), Integer.valueOf(rawX)})).booleanValue() : false;
    }

    public boolean isSingleTop() {
        IpChange ipChange = $ipChange;
        // Both this and isTransparent read straight from WindowInfo, so they reflect the latest
        // setter call.
        return AndroidInstantRuntime.support(ipChange, "92245") ? ((Boolean) ipChange.ipc$dispatch("92245", new Object[]{this})).booleanValue() : mWindowInfo.isSingleTop();
    }

    @Override
    public boolean isTopEdge(int y, int rawY) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "92246") ? ((Boolean) ipChange.ipc$dispatch("92246", new Object[]{this, Integer.valueOf(y), Integer.valueOf(rawY)})).booleanValue() : false;
    }

    public boolean isTransparent() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "92247") ? ((Boolean) ipChange.ipc$dispatch("92247", new Object[]{this})).booleanValue() : mWindowInfo.isTransparent();
    }

    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        // The result comes entirely from the WindowCallback, which must have been set first.
        return AndroidInstantRuntime.support(ipChange, "92248") ? ((Boolean) ipChange.ipc$dispatch("92248", new Object[]{this})).booleanValue() : mCallBacks.onBackPressed();
    }

    /**
     * Apart from the dispatch check this does nothing. The same holds for onCreateBundle,
     * onCreateContextMenu, onMultiWindowMode2Normal, onNewBundle, reloadContent, setBridge and
     * setData, which act as override points.
     */
    public void onContextMenuClosed(@NonNull Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92250")) {
            ipChange.ipc$dispatch("92250", new Object[]{this, menu});
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92249")) {
            ipChange.ipc$dispatch("92249", new Object[]{this, newConfig});
            return;
        }
        // FrameLayout handles the change first, and only then is the strategy told.
        super.onConfigurationChanged(newConfig);
        mWindowStrategy.onConfigurationChanged(newConfig);
    }

    public void onCreateBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92251")) {
            ipChange.ipc$dispatch("92251", new Object[]{this, bundle});
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92252")) {
            ipChange.ipc$dispatch("92252", new Object[]{this, menu, v, menuInfo});
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        // Returns the dispatched result when supported. Otherwise it returns the strategy's
        // decision when swipe is on, else FrameLayout's default.
        return AndroidInstantRuntime.support(ipChange, "92253") ? ((Boolean) ipChange.ipc$dispatch("92253", new Object[]{this, ev})).booleanValue() : mWindowStrategy.isEnableSwipeGesture() ? mWindowStrategy.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92254")) {
            ipChange.ipc$dispatch("92254", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
            return;
        }
        // Any failure during layout prints its stack trace and is rethrown as a RuntimeException
        // whose message is "Crash by " plus the concrete class name, so reports identify which
        // window failed.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException("Crash by " + getClass().getName(), e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92255")) {
            ipChange.ipc$dispatch("92255", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        // Uses the same wrapping as onLayout, so measure failures also name the concrete window
        // class.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException("Crash by " + getClass().getName(), e);
        }
    }

    public void onMultiWindowMode2Normal() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92256")) {
            ipChange.ipc$dispatch("92256", new Object[]{this});
        }
    }

    public void onNewBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92257")) {
            ipChange.ipc$dispatch("92257", new Object[]{this, bundle});
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92258")) {
            ipChange.ipc$dispatch("92258", new Object[]{this, Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(oldl), Integer.valueOf(oldt)});
        } else if (!mWindowStrategy.isEnableSwipeGesture()) {
            super.onScrollChanged(l, t, oldl, oldt);
        } else {
            mWindowStrategy.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92259")) {
            ipChange.ipc$dispatch("92259", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)});
        } else if (!mWindowStrategy.isEnableSwipeGesture()) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            mWindowStrategy.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        // Touch follows the same switch as interception: with swipe on, the strategy consumes
        // events instead of FrameLayout.
        return AndroidInstantRuntime.support(ipChange, "92260") ? ((Boolean) ipChange.ipc$dispatch("92260", new Object[]{this, event})).booleanValue() : mWindowStrategy.isEnableSwipeGesture() ? mWindowStrategy.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void onWindowStateChange(byte state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92261")) {
            ipChange.ipc$dispatch("92261", new Object[]{this, Byte.valueOf(state)});
            return;
        }
        // The strategy handles the new state before the callback is told, and the callback must be
        // set.
        mWindowStrategy.onWindowStateChange(state);
        mCallBacks.onWindowStateChange(this, state);
    }

    public void reloadContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92262")) {
            ipChange.ipc$dispatch("92262", new Object[]{this});
        }
    }

    @Override
    public void requestLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92263")) {
            ipChange.ipc$dispatch("92263", new Object[]{this});
        } else {
            super.requestLayout();
        }
    }

    protected void setBizPage(String bizPage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92264")) {
            ipChange.ipc$dispatch("92264", new Object[]{this, bizPage});
            return;
        }
        // Records the page name on this view through TrackerHelper, alongside the biz type that
        // adaptSeer sets.
        TrackerHelper.putBizPage(this, bizPage);
    }

    protected void setBizType(String bizType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92265")) {
            ipChange.ipc$dispatch("92265", new Object[]{this, bizType});
            return;
        }
        TrackerHelper.putBizType(this, bizType);
    }

    @Override
    public void setBridge(NavigationBridge bridge) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92266")) {
            ipChange.ipc$dispatch("92266", new Object[]{this, bridge});
        }
    }

    public void setDisableStatusBar(boolean disableStatusBar) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92268")) {
            ipChange.ipc$dispatch("92268", new Object[]{this, Boolean.valueOf(disableStatusBar)});
            return;
        }
        // This setter and the other WindowInfo setters down to setTransparent only record the
        // value. setFullScreen additionally changes padding, and nothing here reapplies the values
        // to the view.
        mWindowInfo.setDisableStatusBar(disableStatusBar);
    }

    @Override
    public void setData(Bundle data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92267")) {
            ipChange.ipc$dispatch("92267", new Object[]{this, data});
        }
    }

    public void setEnableBackground(boolean enableBackground) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92269")) {
            ipChange.ipc$dispatch("92269", new Object[]{this, Boolean.valueOf(enableBackground)});
            return;
        }
        mWindowInfo.setEnableBackground(enableBackground);
    }

    public void setEnableSwipeGesture(boolean openSwipeGesture) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92270")) {
            ipChange.ipc$dispatch("92270", new Object[]{this, Boolean.valueOf(openSwipeGesture)});
            return;
        }
        mWindowInfo.setEnableSwipeGesture(openSwipeGesture);
    }

    public void setFillStatusBar(boolean fillStatusBar) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92271")) {
            ipChange.ipc$dispatch("92271", new Object[]{this, Boolean.valueOf(fillStatusBar)});
            return;
        }
        mWindowInfo.setFillStatusBar(fillStatusBar);
    }

    public void setFullScreen(boolean fullScreen) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92272")) {
            ipChange.ipc$dispatch("92272", new Object[]{this, Boolean.valueOf(fullScreen)});
            return;
        }
        mWindowInfo.setFullScreen(fullScreen);
        // Entering full screen sets the top padding to 0 while keeping left, right and bottom.
        // Passing false leaves the padding as it is.
        if (fullScreen) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        }
    }

    public void setID(int id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92273")) {
            ipChange.ipc$dispatch("92273", new Object[]{this, Integer.valueOf(id)});
        } else {
            // Replaces the generated id without checking it against other windows' ids.
            mID = id;
        }
    }

    public void setLaunchMode(LaunchMode mode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92274")) {
            ipChange.ipc$dispatch("92274", new Object[]{this, mode});
        } else {
            mLaunchMode = mode;
        }
    }

    public void setPopAnimation(WindowAnimationWrapper wrapper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92275")) {
            ipChange.ipc$dispatch("92275", new Object[]{this, wrapper});
            return;
        }
        mWindowInfo.setPopAnimation(wrapper);
    }

    public void setPushAnimation(WindowAnimationWrapper wrapper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92276")) {
            ipChange.ipc$dispatch("92276", new Object[]{this, wrapper});
            return;
        }
        mWindowInfo.setPushAnimation(wrapper);
    }

    public void setStatusBarColor(int statusBarColor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92277")) {
            ipChange.ipc$dispatch("92277", new Object[]{this, Integer.valueOf(statusBarColor)});
            return;
        }
        mWindowInfo.setStatusBarColor(statusBarColor);
    }

    public void setStatusBarFontColor(boolean isDark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92278")) {
            ipChange.ipc$dispatch("92278", new Object[]{this, Boolean.valueOf(isDark)});
            return;
        }
        mWindowInfo.setStatusBarFontColor(isDark);
    }

    protected void setStatusBarPadding() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92279")) {
            ipChange.ipc$dispatch("92279", new Object[]{this});
            return;
        }
        mWindowStrategy.setStatusBarPadding();
    }

    public void setTransparent(boolean isTransparent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92280")) {
            ipChange.ipc$dispatch("92280", new Object[]{this, Boolean.valueOf(isTransparent)});
            return;
        }
        mWindowInfo.setTransparent(isTransparent);
    }

    public void setWindowCallBacks(WindowCallback callBacks) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92281")) {
            ipChange.ipc$dispatch("92281", new Object[]{this, callBacks});
            return;
        }
        // The callback is stored here and handed to the strategy so both use the same one; calling
        // this again updates both.
        mCallBacks = callBacks;
        mWindowStrategy.setWindowCallBacks(callBacks);
    }
    /**
     * 设置全屏显示，直通全面屏
     */
    protected final void setWindowFlagLayoutNoLimits(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92282")) {
            ipChange.ipc$dispatch("92282", new Object[]{this, context});
            return;
        }
        // This does nothing unless the context is an Activity with a non-null Window. Only that
        // Activity's window flags change; FLAG_LAYOUT_NO_LIMITS lets its layout extend beyond the
        // screen bounds.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow() != null) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }
}
