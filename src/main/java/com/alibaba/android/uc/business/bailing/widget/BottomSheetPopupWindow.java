/*
 * Shows a full-screen PopupWindow whose CoordinatorLayout holds a draggable bottom sheet filled
 * with a subclass layout. The constructor builds the shell, asks the subclass for its layout id,
 * height and move-up rule, and registers for the activity's configuration callbacks.
 * showAtLocation then runs the subclass data and view hooks and wires the sheet behavior. Dragging
 * the sheet away, tapping outside it, the accessibility dismiss action or a change in screen size
 * all end in dismiss, which notifies the listeners and clears the sized content state.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.alibaba.android.uc.business.bailing.listener.IBottomDialogDismissListener;
import com.alibaba.android.uc.business.bailing.listener.IBottomSheetDialogListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.ucfeeds.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 对话窗口封装父类，采用PopupWindow实现底部样式
 * 通过Activity的组件回调监听屏幕配置变化
 */
public abstract class BottomSheetPopupWindow extends PopupWindow implements ComponentCallbacks {

    /**
     * Subclass layout inflated into the sheet. It is set in initContentView and nulled by dismiss,
     * while the root view stays as the popup's content view.
     */
    public View mContentFrameLayout; // 子类对话框展示view

    private final Activity activity; // 窗口依附的界面

    /**
     * Sheet height in pixels, used as both the content height and the peek height. It is -1 until
     * initContentView resolves it and goes back to -1 on dismiss.
     */
    private int bottomSheetHeight = -1; // 对话框高度
    /**
     * True only when the subclass gave a positive height and extendMoveUpCondition also returned
     * true. It gates the onSlide reports.
     */
    private boolean moveUpEnabled = false; // 滑动时是否回调上移高度

    private IBottomDialogDismissListener dismissListener;

    private IBottomSheetDialogListener dialogListener;

    /**
     * The smaller and larger real screen sides from the last check. Comparing sides by size rather
     * than by width and height lets a plain rotation pass without a dismiss.
     */
    private int lastMinScreenSize; // 屏幕宽高最小值

    private int lastMaxScreenSize; // 屏幕宽高最大值

    /**
     * Registering here means configuration changes reach this window from the start.
     * initContentView calls the abstract hooks from this constructor, so they run before any
     * subclass field initializers.
     */
    public BottomSheetPopupWindow(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        activity.registerComponentCallbacks(this);
        initContentView(activity);
        recordScreenSize();
    }

    // 子类通过覆写该方法实现自定义逻辑，如预置数据等
    public abstract void initDataPopupCreated();

    // 子类通过覆写该方法实现view初始化
    public abstract void initViewOnViewCreated();

    // 由子类提供布局资源
    public abstract int initLayoutId();

    // 判断是否需要上移，由子类实现
    public abstract boolean extendMoveUpCondition();

    // 对话框展示高度，由子类提供
    public abstract int getBottomSheetDialogHeight();

    // 背景透明，默认true
    public boolean isBackgroundTransparent() {
        return true;
    }

    /**
     * 设置底部view的行为并注册监听
     */
    private void setupBottomSheetBehavior() {
        // The behavior comes from the sheet's CoordinatorLayout params. Being hideable lets a
        // downward drag reach STATE_HIDDEN, which the callback turns into dismiss. The peek height
        // equals the content height, so the collapsed sheet shows all of the content.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) findViewById(R.id.design_bottom_sheet));
        behavior.setHideable(true);
        behavior.setPeekHeight(bottomSheetHeight);
        setupListeners();
    }

    /**
     * 设置滑动同步变化
     */
    private void setupListeners() {
        final int design_bottom_sheet = R.id.design_bottom_sheet;
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) findViewById(design_bottom_sheet));
        // setBottomSheetCallback replaces any earlier callback, so running this on every show does
        // not stack callbacks.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (dialogListener != null && moveUpEnabled) {
                    // Reports the sheet's top height, which VideoUtil computes from the slide
                    // offset and the stored sheet height.
                    dialogListener.onSlideChange(false, VideoUtil.getBottomSheetDialogTopHeight(slideOffset, bottomSheetHeight));
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Putting the behavior back to collapsed keeps the sheet from staying hidden
                    // if this window is shown again.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Lets accessibility services close the sheet with the dismiss action; any other action
        // falls through to the default handling.
        ViewCompat.setAccessibilityDelegate((FrameLayout) findViewById(design_bottom_sheet), new AccessibilityDelegateCompat() {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                    dismiss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // Consumes every touch on the sheet, so taps on it do not reach the views behind it, such
        // as touch_outside, which would dismiss.
        findViewById(design_bottom_sheet).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Builds the window once. It fills the screen, takes focus and is not clipped to the screen,
     * and the popup background serves as the backdrop behind the sheet.
     */
    private void initContentView(Context context) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setClippingEnabled(false);
        setAnimationStyle(R.style.Animation_Design_BottomSheetDialog);

        FrameLayout rootView = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.design_bottom_sheet_dialog, null);
        CoordinatorLayout coordinator = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        // A non-positive layout id stops here, before any content is added and before
        // setContentView. The popup then has no content view, and findViewById returns null.
        if (initLayoutId() <= 0) {
            return;
        }

        FrameLayout bottomSheet = (FrameLayout) coordinator.findViewById(R.id.design_bottom_sheet);
        // 这个layout需要在后面添加
        mContentFrameLayout = LayoutInflater.from(context).inflate(initLayoutId(), bottomSheet, false);
        bottomSheetHeight = getBottomSheetDialogHeight();

        ImmersiveTraceUtils.dialogTraceInfo("create dialog height = " + bottomSheetHeight);

        // Example: a subclass height of 0 gives moveUpEnabled false and the fixed VideoUtil
        // height. A height of 800 keeps 800, and moveUpEnabled follows extendMoveUpCondition.
        moveUpEnabled = bottomSheetHeight > 0 && extendMoveUpCondition();
        bottomSheetHeight = bottomSheetHeight > 0 ? bottomSheetHeight : VideoUtil.getFixBottomSheetDialogHeight();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomSheetHeight);
        bottomSheet.addView(mContentFrameLayout, params);

        // isBackgroundTransparent chooses between two resource colors for the full-screen
        // backdrop.
        int bgColor = ResHelper.getColor(isBackgroundTransparent() ? R.color.common_default_translate : R.color.common_default_black50_color);
        setBackgroundDrawable(new ColorDrawable(bgColor));

        setContentView(rootView);
    }

    private void resetContentState() {
        bottomSheetHeight = -1;
        mContentFrameLayout = null;
    }

    // 获取屏幕宽高最小值
    private int getScreenMinSide() {
        return Math.min(DisplayUtil.getScreenRealWidth(activity, true), DisplayUtil.getScreenRealHeight(activity, true));
    }

    // 获取屏幕宽高最大值
    private int getScreenMaxSide() {
        return Math.max(DisplayUtil.getScreenRealWidth(activity, true), DisplayUtil.getScreenRealHeight(activity, true));
    }

    // 记录屏幕宽高
    private void recordScreenSize() {
        lastMinScreenSize = getScreenMinSide();
        lastMaxScreenSize = getScreenMaxSide();
    }

    // 屏幕宽高有变化
    private void checkScreenSizeChanged(int minSize, int maxSize) {
        int currentMinSize = getScreenMinSide();
        int currentMaxSize = getScreenMaxSide();
        // Example: rotating 1080x2340 to 2340x1080 keeps min 1080 and max 2340, so nothing
        // happens. A resize that changes either side dismisses the window.
        if (currentMinSize != minSize || currentMaxSize != maxSize) {
            onScreenSizeChanged();
        }
    }

    // 屏幕宽高变化后
    protected void onScreenSizeChanged() {
        // 直接销毁
        dismiss();
    }

    private void applyWindowFlags() {
        // Returns without changes until the content view has a window token, that is, until it is
        // attached to a window. The flags are then set on the existing params object.
        if (getContentView() == null || getContentView().getWindowToken() == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getContentView().getLayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    @Override
    public void dismiss() {
        // The base window closes first, then the listeners hear visibility false and the dismiss,
        // and the sized state is cleared last. The listeners are told on every call, including
        // calls made while the window is not showing.
        super.dismiss();
        if (dialogListener != null) {
            dialogListener.onBottomSheetDialogVisible(false);
        }
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
        resetContentState();
    }

    /**
     * 在window节点里查找view
     *
     * @param id 资源id
     * @return view实例
     */
    public View findViewById(int id) {
        // Returns null while no content view is set.
        return getContentView() != null ? getContentView().findViewById(id) : null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // 屏幕宽高发生变化时立即销毁面板
        checkScreenSizeChanged(lastMinScreenSize, lastMaxScreenSize);
        // 记录最新的屏幕宽高值
        recordScreenSize();
    }

    /**
     * Takes no action on low memory; the method is required by ComponentCallbacks.
     */
    @Override
    public void onLowMemory() {

    }

    public void setBottomDialogDismissListener(IBottomDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setBottomSheetDialogListener(IBottomSheetDialogListener listener) {
        this.dialogListener = listener;
    }

    /**
     * Places the window at the bottom of the anchor's window, using the given offsets.
     */
    public void show(@NonNull View anchor, int xOffset, int yOffset) {
        showAtLocation(anchor, Gravity.BOTTOM, xOffset, yOffset);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown before the subclass hooks run. The sheet behavior is set up after
        // those hooks, through findViewById on the shown content, and visibility true is reported
        // last.
        applyWindowFlags();
        super.showAtLocation(parent, gravity, x, y);
        initDataPopupCreated();
        initViewOnViewCreated();
        setupBottomSheetBehavior();
        if (dialogListener != null) {
            dialogListener.onBottomSheetDialogVisible(true);
        }
    }
}
