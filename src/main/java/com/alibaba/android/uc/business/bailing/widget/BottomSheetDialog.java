/*
 * Shows a subclass-supplied layout as a bottom sheet inside a full-screen DialogFragment, built on
 * the Material bottom-sheet dialog layout and BottomSheetBehavior. The lifecycle drives the
 * subclass hooks in order: initDataOnDialogCreated in onCreate, initLayoutId and
 * getBottomSheetDialogHeight in onCreateView, and initViewOnViewCreated in onViewCreated. The
 * listeners get visibility and sheet-top-height updates as the view is created, slid and
 * destroyed. The sheet dismisses when hidden by dragging, on a tap outside, on an accessibility
 * dismiss, on a fold broadcast, or when the screen's short or long side changes. When a config
 * switch is on, a bitmap snapshot of the content is placed as a ghost view in the activity on
 * pause and removed 300 ms after resume.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.uc.business.bailing.listener.IBottomDialogDismissListener;
import com.alibaba.android.uc.business.bailing.listener.IBottomSheetDialogListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.parallax.widget.ParallaxBackLayout;

/**
 * 底部从下滑入的弹窗，有数据回调功能
 */
public abstract class BottomSheetDialog extends DialogFragment {

    /**
     * Read at the entry of each method with a body in this class; when
     * AndroidInstantRuntime.support accepts the method's key, the call and its arguments go to
     * ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Generated once per process and shared by every instance, so addGhostViewToActivity reuses an
     * existing ghost ImageView instead of stacking a new one, and removeGhostViewFromActivity
     * finds it again by the same id.
     */
    private static final int ghostViewId = ViewUtils.generateViewId();
    /**
     * The inflated subclass layout; it is set in createBottomSheetDialog and cleared by reset, and
     * while it is null addGhostViewToActivity takes no snapshot.
     */
    public View mContentFrameLayout;
    private IBottomSheetDialogListener bottomSheetDialogListener;
    private IBottomDialogDismissListener dialogDismissListener;
    /**
     * After creation this holds a positive value, because any result of 0 or less is replaced by
     * VideoUtil.getFixBottomSheetDialogHeight(); reset puts it back to -1.
     */
    protected int mBottomSheetDialogHeight = -1;//dialog的高度，由 getBottomSheetDialogHeight()方法，实现类进行赋值
    /**
     * Created once in onResume and reused, so that ThreadManager.removeRunnable in onStop can
     * cancel the pending post by the same instance.
     */
    private Runnable windowAnimationRunnable;
    /**
     * Same single-instance rule as windowAnimationRunnable; it is cancelled in onPause so a
     * pending removal cannot delete the fresh snapshot, and in onDestroy.
     */
    private Runnable hideGhostViewRunnable;
    private int lastScreenShortSide;//记录最近一次的短边
    private int lastScreenLongSide;//记录最近一次的长边
    /**
     * Gates every onSlideChange call; it is true only when the subclass gave a positive height and
     * extendMoveUpCondition() returned true.
     */
    private boolean extendMoveUpEnabled = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy removes all its
     * queued callbacks and messages.
     */
    private Handler handler = new Handler();

    /**
     * 给弹窗初始化布局
     *
     * @return 布局资源 id
     */
    public abstract int initLayoutId();

    /**
     * 可以在 view 加载后做一些操作
     */
    public abstract void initViewOnViewCreated();

    /**
     * 初始化比如数据、成员变量
     */
    public abstract void initDataOnDialogCreated();

    /**
     * 底部弹出的 dialog 高度
     */
    public abstract int getBottomSheetDialogHeight();

    /**
     * 是否在弹窗滑动时回调 onSlideChange
     */
    public abstract boolean extendMoveUpCondition();

    /**
     * 背景是否透明，默认为 true
     *
     * @return true 透明，false不透明
     */
    public boolean isBackgroundTransparent() {
        // Subclasses override this; when it returns true, onStart sets the window dimAmount to 0
        // so nothing behind the sheet is darkened.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66515")) {
            return ((Boolean) ipChange.ipc$dispatch("66515", new Object[]{this})).booleanValue();
        }
        return true;
    }

    /**
     * Snapshots the current content into an ImageView pinned to the bottom of the activity
     * container, so the sheet's image stays visible there while the dialog is paused.
     */
    private void addGhostViewToActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66480")) {
            ipChange.ipc$dispatch("66480", new Object[]{this});
            return;
        }
        ImmersiveTraceUtils.dialogTraceInfo("addDialogGhostViewToActivity");
        // Null unless the activity has the ParallaxBackLayout structure that getDecorContentView
        // expects; in that case nothing is added.
        ViewGroup decor = getDecorContentView();
        if (decor != null && mContentFrameLayout != null) {
            ImageView ghostView = decor.findViewById(ghostViewId);
            if (ghostView == null) {
                ghostView = new ImageView(getContext());
                ghostView.setId(ghostViewId);
                ghostView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLp.gravity = Gravity.BOTTOM;
                decor.addView(ghostView, contentLp);
            }
            // The old cache is destroyed first so that buildDrawingCache renders the content as it
            // is now rather than returning a stale bitmap.
            mContentFrameLayout.destroyDrawingCache();
            mContentFrameLayout.setDrawingCacheEnabled(true);
            mContentFrameLayout.buildDrawingCache();
            Bitmap cacheBitmap = mContentFrameLayout.getDrawingCache();
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                // Bitmap.createBitmap gives the ghost its own copy, independent of the drawing
                // cache that the next snapshot destroys; if no usable cache exists, the ghost
                // keeps its previous image.
                ghostView.setImageBitmap(Bitmap.createBitmap(cacheBitmap));
            }
        }
    }

    /**
     * Taking the max of width and height makes the value independent of rotation: 1080x2400 in
     * portrait and 2400x1080 in landscape both give 2400.
     */
    private int getScreenLongSide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66488")) {
            return ((Integer) ipChange.ipc$dispatch("66488", new Object[]{this})).intValue();
        }
        int width = DisplayUtil.getScreenRealWidth(getContext(), true);
        int height = DisplayUtil.getScreenRealHeight(getContext(), true);
        return Math.max(width, height);
    }

    /**
     * The min counterpart of getScreenLongSide; both orientations of a 1080x2400 screen give 1080.
     */
    private int getScreenShortSide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66493")) {
            return ((Integer) ipChange.ipc$dispatch("66493", new Object[]{this})).intValue();
        }
        int width = DisplayUtil.getScreenRealWidth(getContext(), true);
        int height = DisplayUtil.getScreenRealHeight(getContext(), true);
        return Math.min(width, height);
    }

    /**
     * Style 0 means "resolve from the theme": it uses the bottomSheetDialogTheme attribute if the
     * context theme defines one, else the Material light bottom-sheet style; any non-zero style is
     * returned unchanged.
     */
    private static int resolveDialogThemeId(@NonNull Context context, int dialogStyle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66495")) {
            return ((Integer) ipChange.ipc$dispatch("66495", new Object[]{context, Integer.valueOf(dialogStyle)})).intValue();
        } else if (dialogStyle == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                return outValue.resourceId;
            }
            return R.style.Theme_Design_Light_BottomSheetDialog;
        } else {
            return dialogStyle;
        }
    }

    /**
     * Walks the decor view to the ParallaxBackLayout, then to its first child, and returns that
     * child's second child (index 1); it returns null if any link is missing or there are fewer
     * than 2 children.
     */
    private ViewGroup getDecorContentView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66503")) {
            return (ViewGroup) ipChange.ipc$dispatch("66503", new Object[]{this});
        }
        ViewGroup contentContainer = (ViewGroup) getActivity().getWindow().getDecorView();
        if (contentContainer == null) {
            return null;
        }
        View backLayout = contentContainer.getChildAt(0);
        if (!(backLayout instanceof ParallaxBackLayout)) {
            return null;
        }
        ViewGroup backLayoutContainer = (ViewGroup) ((ParallaxBackLayout) backLayout).getChildAt(0);
        if (backLayoutContainer == null || backLayoutContainer.getChildCount() < 2) {
            return null;
        }
        return (ViewGroup) backLayoutContainer.getChildAt(1);
    }

    /**
     * A change in either side triggers onScreenSizeChanged. Rotating 1080x2400 gives the same pair
     * and does nothing, while a switch to 1800x2200 changes both sides and fires it.
     */
    private void checkScreenSizeChanged(int lastScreenShortSide, int lastScreenLongSide) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66509")) {
            ipChange.ipc$dispatch("66509", new Object[]{this, Integer.valueOf(lastScreenShortSide), Integer.valueOf(lastScreenLongSide)});
            return;
        }
        int currentScreenShortSide = getScreenShortSide();
        int currentScreenLongSide = getScreenLongSide();
        if (currentScreenShortSide != lastScreenShortSide || currentScreenLongSide != lastScreenLongSide) {
            onScreenSizeChanged();
        }
    }

    /**
     * By default the dialog is dismissed allowing state loss; subclasses can override this to
     * react differently to a new screen size.
     */
    protected void onScreenSizeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66542")) {
            ipChange.ipc$dispatch("66542", new Object[]{this});
            return;
        }
        dismissAllowingStateLoss();
    }

    private void removeGhostViewFromActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66512")) {
            ipChange.ipc$dispatch("66512", new Object[]{this});
            return;
        }
        ImmersiveTraceUtils.dialogTraceInfo("hideDialogGhostViewToActivity");
        // Searches the whole decor view rather than the inner container, so the ghost is found
        // wherever it was attached; when none exists the call does nothing.
        ViewGroup contentContainer = (ViewGroup) getActivity().getWindow().getDecorView();
        if (contentContainer == null) {
            return;
        }
        View ghostView = contentContainer.findViewById(ghostViewId);
        if (ghostView != null) {
            ViewUtils.removeViewFromParent(ghostView);
        }
    }

    private void recordScreenSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66560")) {
            ipChange.ipc$dispatch("66560", new Object[]{this});
            return;
        }
        lastScreenShortSide = getScreenShortSide();
        lastScreenLongSide = getScreenLongSide();
    }

    /**
     * Called last in onDestroyView, so a recreated view queries getBottomSheetDialogHeight again
     * and later snapshots skip the detached content.
     */
    private void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66557")) {
            ipChange.ipc$dispatch("66557", new Object[]{this});
            return;
        }
        mBottomSheetDialogHeight = -1;
        mContentFrameLayout = null;
    }

    /**
     * Builds the Material bottom-sheet frame, places the subclass layout in its
     * design_bottom_sheet child at a fixed height, and wires dismissal and slide callbacks; with a
     * layout id of 0 it returns an empty View.
     */
    public View createBottomSheetDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66486")) {
            return (View) ipChange.ipc$dispatch("66486", new Object[]{this});
        }
        FrameLayout root = (FrameLayout) View.inflate(getContext(), R.layout.design_bottom_sheet_dialog, null);
        final CoordinatorLayout coordinator = root.findViewById(R.id.coordinator);
        if (initLayoutId() != 0) {
            // The layout is inflated with the coordinator as parent only for layout params and is
            // not attached; it is attached to bottomSheet below.
            mContentFrameLayout = getLayoutInflater().inflate(initLayoutId(), coordinator, false);
            FrameLayout bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
            mBottomSheetDialogHeight = getBottomSheetDialogHeight();
            ImmersiveTraceUtils.dialogTraceInfo("create dialog height = " + mBottomSheetDialogHeight);
            // Computed before the fallback on the next line, so a fallback height never enables
            // slide callbacks. For example, a subclass returning -1 gets false here and then the
            // fixed default height.
            extendMoveUpEnabled = mBottomSheetDialogHeight > 0 && extendMoveUpCondition();
            mBottomSheetDialogHeight = mBottomSheetDialogHeight <= 0 ? VideoUtil.getFixBottomSheetDialogHeight() : mBottomSheetDialogHeight;
            bottomSheet.addView(mContentFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomSheetDialogHeight));
            final BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setHideable(true);
            // With the peek height equal to the full content height, the collapsed state already
            // shows the whole sheet, and hideable lets a drag down reach the hidden state.
            behavior.setPeekHeight(mBottomSheetDialogHeight);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                private static transient IpChange $ipChange;

                @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66403")) {
                        ipChange.ipc$dispatch("66403", new Object[]{this, bottomSheet, Integer.valueOf(newState)});
                    } else if (newState == 5) {
                        dismissAllowingStateLoss();
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66394")) {
                        ipChange.ipc$dispatch("66394", new Object[]{this, bottomSheet, Float.valueOf(slideOffset)});
                    } else if (bottomSheetDialogListener != null && extendMoveUpEnabled) {
                        // Offsets run from -1 when hidden to 0 when collapsed; the first argument
                        // is false here, while the view-created and view-destroyed notifications
                        // pass true.
                        bottomSheetDialogListener.onSlideChange(false, VideoUtil.getBottomSheetDialogTopHeight(slideOffset, mBottomSheetDialogHeight));
                    }
                }
            });
            // touch_outside fills the area around the sheet, so a tap anywhere outside it
            // dismisses the dialog.
            coordinator.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66412")) {
                        ipChange.ipc$dispatch("66412", new Object[]{this, v});
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
            // Exposes the sheet to accessibility services as dismissable, and routes their dismiss
            // action to the same dismissal path as a tap outside.
            ViewCompat.setAccessibilityDelegate(bottomSheet, new AccessibilityDelegateCompat() {
                private static transient IpChange $ipChange;

                @Override // androidx.core.view.AccessibilityDelegateCompat
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66428")) {
                        ipChange.ipc$dispatch("66428", new Object[]{this, host, info});
                        return;
                    }
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                }

                @Override // androidx.core.view.AccessibilityDelegateCompat
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66432")) {
                        return ((Boolean) ipChange.ipc$dispatch("66432", new Object[]{this, host, Integer.valueOf(action), args})).booleanValue();
                    }
                    // 1048576 equals the id of AccessibilityNodeInfoCompat.ACTION_DISMISS
                    // advertised above; every other action goes to the default handling.
                    if (action == 1048576) {
                        dismissAllowingStateLoss();
                        return true;
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
            // Returning true consumes touches on the sheet that no child handles, so they do not
            // fall through to touch_outside behind it and only taps outside the sheet dismiss.
            bottomSheet.setOnTouchListener(new View.OnTouchListener() {
                private static transient IpChange $ipChange;

                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v, MotionEvent event) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66441")) {
                        return ((Boolean) ipChange.ipc$dispatch("66441", new Object[]{this, v, event})).booleanValue();
                    }
                    return true;
                }
            });
            return root;
        }
        return new View(getContext());
    }

    /**
     * The check must run before recordScreenSize; recording first would compare the new size with
     * itself and never detect a change.
     */
    @Override // androidx.fragment.app.Fragment
    public void onConfigurationChanged(Configuration newConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66520")) {
            ipChange.ipc$dispatch("66520", new Object[]{this, newConfig});
            return;
        }
        super.onConfigurationChanged(newConfig);
        checkScreenSizeChanged(lastScreenShortSide, lastScreenLongSide);
        recordScreenSize();
    }

    /**
     * setStyle has to be applied here, before the Dialog is created; the default theme id is
     * resolved with style 0.
     */
    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66524")) {
            ipChange.ipc$dispatch("66524", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, resolveDialogThemeId(getContext(), 0));
        initDataOnDialogCreated();
        recordScreenSize();
        // Any broadcast delivered through FoldScreenUtil dismisses the dialog; the matching
        // unregisterReceiver call is in onDestroy.
        FoldScreenUtil.registerReceiver(getContext(), new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66382")) {
                    ipChange.ipc$dispatch("66382", new Object[]{this, context, intent});
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Only a positive layout id builds the sheet; 0 or a negative id falls back to the default
     * DialogFragment view.
     */
    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66528")) {
            return (View) ipChange.ipc$dispatch("66528", new Object[]{this, inflater, container, savedInstanceState});
        } else if (initLayoutId() > 0) {
            return createBottomSheetDialog();
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Removes queued handler work and the pending ghost removal, then removes the ghost right
     * away, so no snapshot stays in the activity after the fragment is gone.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66531")) {
            ipChange.ipc$dispatch("66531", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ThreadManager.removeRunnable(hideGhostViewRunnable);
        removeGhostViewFromActivity();
        FoldScreenUtil.unregisterReceiver(getContext());
    }

    /**
     * reset() must run last, because the slide notification reads mBottomSheetDialogHeight;
     * resetting first would pass -1 as the height. The -1.0 offset reports the hidden position.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66534")) {
            ipChange.ipc$dispatch("66534", new Object[]{this});
            return;
        }
        super.onDestroyView();
        if (bottomSheetDialogListener != null) {
            bottomSheetDialogListener.onBottomSheetDialogVisible(false);
        }
        if (!(bottomSheetDialogListener == null || !extendMoveUpEnabled)) {
            bottomSheetDialogListener.onSlideChange(true, VideoUtil.getBottomSheetDialogTopHeight(-1.0f, mBottomSheetDialogHeight));
        }
        if (dialogDismissListener != null) {
            dialogDismissListener.onDialogDismiss();
        }
        reset();
    }

    /**
     * The pending removal from the last onResume is cancelled before the snapshot is taken;
     * otherwise it could remove the freshly added ghost.
     */
    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66538")) {
            ipChange.ipc$dispatch("66538", new Object[]{this});
            return;
        }
        super.onPause();
        if (ImmersiveAguaSwitcher.getImmersiveConfig().enableBottomSheetDialogSnapshot) {
            ThreadManager.removeRunnable(hideGhostViewRunnable);
            addGhostViewToActivity();
        }
    }

    /**
     * 300 ms after each resume, the window gets the bottom-sheet slide animation and the ghost
     * snapshot is removed; until then the window keeps the animation cleared in onStop.
     */
    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66539")) {
            ipChange.ipc$dispatch("66539", new Object[]{this});
            return;
        }
        super.onResume();
        if (windowAnimationRunnable == null) {
            windowAnimationRunnable = new Runnable() {
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66452")) {
                        ipChange.ipc$dispatch("66452", new Object[]{this});
                    } else if (getDialog() != null && getDialog().getWindow() != null) {
                        getDialog().getWindow().setWindowAnimations(R.style.Animation_Design_BottomSheetDialog);
                    }
                }
            };
        }
        ThreadManager.postDelayed(2, windowAnimationRunnable, 300);
        if (hideGhostViewRunnable == null) {
            hideGhostViewRunnable = new Runnable() {
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66459")) {
                        ipChange.ipc$dispatch("66459", new Object[]{this});
                    } else {
                        removeGhostViewFromActivity();
                    }
                }
            };
        }
        ThreadManager.postDelayed(2, hideGhostViewRunnable, 300);
    }

    /**
     * Runs after the dialog window exists; it adjusts system-bar flags, dimming and size before
     * the sheet is shown.
     */
    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66546")) {
            ipChange.ipc$dispatch("66546", new Object[]{this});
            return;
        }
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // On API 21 and above, this clears FLAG_LAYOUT_IN_SCREEN (256) and adds
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(256);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (isBackgroundTransparent()) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);
        }
        // -1 is MATCH_PARENT for both dimensions, so the window fills the screen and the
        // coordinator places the sheet at the bottom.
        window.setLayout(-1, -1);
    }

    /**
     * Cancels a window animation that is still pending and sets the animation style to 0 (none),
     * so any window change while stopped is not animated.
     */
    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66549")) {
            ipChange.ipc$dispatch("66549", new Object[]{this});
            return;
        }
        super.onStop();
        ThreadManager.removeRunnable(windowAnimationRunnable);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
    }

    /**
     * Runs after the subclass has its views, then reports visible and, when enabled, a slide
     * offset of 0, the collapsed full-height position.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66554")) {
            ipChange.ipc$dispatch("66554", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initViewOnViewCreated();
        if (bottomSheetDialogListener != null) {
            bottomSheetDialogListener.onBottomSheetDialogVisible(true);
        }
        if (bottomSheetDialogListener != null && extendMoveUpEnabled) {
            bottomSheetDialogListener.onSlideChange(true, VideoUtil.getBottomSheetDialogTopHeight(0.0f, mBottomSheetDialogHeight));
        }
    }

    /**
     * The listener is read when the view is destroyed, so it must be set before then; null turns
     * the callback off.
     */
    public void setBottomDialogDismissListener(IBottomDialogDismissListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66562")) {
            ipChange.ipc$dispatch("66562", new Object[]{this, listener});
            return;
        }
        dialogDismissListener = listener;
    }

    /**
     * The listener is read at each view creation, slide and view destruction, so setting it after
     * the view exists misses the visible-true call; null turns the callbacks off.
     */
    public void setBottomSheetDialogListener(IBottomSheetDialogListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66565")) {
            ipChange.ipc$dispatch("66565", new Object[]{this, listener});
            return;
        }
        bottomSheetDialogListener = listener;
    }
}
