/*
 * Base for dialogs that slide up from the bottom of the screen. A subclass supplies the content
 * view through generateRootView and can change the height ratio and dim amount. onStart then
 * styles the window: bottom gravity, animation, transparent background and system bars, and a
 * height given as a fraction of the screen. After that it hooks the root view into window insets
 * so the navigation bar becomes bottom padding. On API 30 and above, IME animation progress moves
 * the root's bottom margin; older versions fall back to adjust-resize.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseBottomDialogFragment extends DialogFragment {
    private static transient IpChange $ipChange;

    /**
     * Set in onCreateView from the subclass; if it is null, onStart skips all insets and
     * soft-input handling.
     */
    protected View rootView;

    // 抽象方法：子类需实现，返回自定义布局
    protected abstract View generateRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    // 子类可覆写弹窗高度比例（默认0.7）
    protected double getDialogHeightRatio() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76679")) {
            return (Double) change.ipc$dispatch("76679", new Object[]{this});
        }
        return 0.7;
    }

    // 子类可覆写遮罩透明度（默认0.5）
    protected float getDimAmount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76683")) {
            return (Float) change.ipc$dispatch("76683", new Object[]{this});
        }
        return 0.5f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76687")) {
            return (Dialog) change.ipc$dispatch("76687", new Object[]{this, savedInstanceState});
        }
        // Dropping the title bar keeps the window to the subclass layout alone.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 去除默认标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76690")) {
            return (View) change.ipc$dispatch("76690", new Object[]{this, inflater, container, savedInstanceState});
        }
        // 子类生成自定义布局，基类不写死
        rootView = generateRootView(inflater, container);
        return rootView;
    }

    @Override
    public void onStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76692")) {
            change.ipc$dispatch("76692", new Object[]{this});
            return;
        }
        super.onStart();
        Dialog dialog = getDialog();
        // No dialog or window means there is nothing to style, so the method stops after
        // super.onStart.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        Window window = dialog.getWindow();
        // 1. 窗口布局：固定底部
        window.setGravity(Gravity.BOTTOM);
        // 2. 绑定弹出动画
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        // 3. 窗口样式：透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 4. 遮罩透明度：默认0.5，子类可自定义
        window.setDimAmount(getDimAmount());
        // 5. 弹窗尺寸：默认占屏70%，子类可自定义
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast truncates: 0.7 × 2345 = 1641.5 becomes 1641.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * getDialogHeightRatio());
        window.setLayout(width, height);
        
        // 6. 透明系统栏，内容延伸到系统栏下方
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // The layout flags let content extend under the status and navigation bars, which is why
        // the insets padding below is needed.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        
        // 7. 使用 WindowInsets API 为底部导航栏添加 padding
        if (rootView == null) {
            return;
        }
        // Whenever insets are dispatched, this keeps the content above the navigation bar through
        // bottom padding.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyNavigationBarPadding(v, insets));
        
        // API 30+：ADJUST_NOTHING，由动画回调按输入法高度调整底部边距
        // API 30 以下：ADJUST_RESIZE
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            androidx.core.view.WindowInsetsAnimationCompat.Callback animCallback =
                    new androidx.core.view.WindowInsetsAnimationCompat.Callback(
                            androidx.core.view.WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

                @NonNull
                @Override
                public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                        @NonNull java.util.List<androidx.core.view.WindowInsetsAnimationCompat> runningAnimations) {
                    // 检查是否有输入法动画正在进行
                    boolean isAnimating = false;
                    for (androidx.core.view.WindowInsetsAnimationCompat anim : runningAnimations) {
                        // Only IME animations count; other inset animations, such as system bar
                        // changes, leave the margin alone.
                        if ((anim.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                            isAnimating = true;
                            break;
                        }
                    }

                    if (isAnimating) {
                        // 只调整 rootView 本身的底部边距
                        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                        Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                        android.view.ViewGroup.MarginLayoutParams params =
                                (android.view.ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                        if (params != null) {
                            // 底部边距 = 输入法高度 - 导航栏高度
                            int calculatedMargin = Math.max(0, imeInsets.bottom - navInsets.bottom);
                            params.bottomMargin = calculatedMargin;
                            // Reapplying the params triggers a new layout each frame so the dialog
                            // follows the keyboard.
                            rootView.setLayoutParams(params);
                        }
                    }
                    // 不消费 Insets，继续向子控件分发
                    return insets;
                }
            };

            // Registered on rootView, so onProgress fires only for animations dispatched to this
            // view.
            androidx.core.view.ViewCompat.setWindowInsetsAnimationCallback(rootView, animCallback);
        } else {
            // Below API 30 the system resizes the window when the keyboard shows.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Keeps the existing left, top and right padding and replaces only the bottom with the nav bar
     * height; the insets are returned unconsumed so children still see them.
     */
    private static WindowInsetsCompat applyNavigationBarPadding(View v, WindowInsetsCompat insets) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76684")) {
            return (WindowInsetsCompat) change.ipc$dispatch("76684", new Object[]{v, insets});
        }
        // 按导航栏高度设置底部 padding
        Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
                v.getPaddingRight(), navigationBarInsets.bottom);
        return insets;
    }
}
