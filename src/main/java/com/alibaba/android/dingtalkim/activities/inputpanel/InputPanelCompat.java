/*
 * Shows or hides a bottom input-panel view based on the system global setting
 * navigationbar_hide_bar_enabled, and animates its height when its visibility changes. compat
 * reads the setting on each call and animates the view only when the value is 1. register installs
 * one ContentObserver that re-reads the setting whenever it changes and toggles visibility without
 * animation, asking NeedCompat before it shows the view. unregister removes that observer and
 * clears the field so register can install a new one. compat and the observer share
 * compatSupported: once the setting is found absent it latches to false, and compat then only
 * hides the view. Every method does nothing below API 17, where Settings.Global is unavailable.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;

/**
 * 操作inputPanel相关compat的工具类
 */
public class InputPanelCompat {
    /**
     * Non-null while an observer is registered; register checks it to stay idempotent, and
     * unregister resets it to null.
     */
    private ContentObserver contentObserver;
    /**
     * Starts true and is only ever set to false, by compat or by the observer, when the setting
     * key does not exist.
     */
    private boolean compatSupported = true;

    /**
     * Package-private, so only code in this package can create instances.
     */
    InputPanelCompat() {
    }

    /**
     * 用于底部输入框区域对navigationbar_hide_bar_enabled为1的情况下的Compat
     *
     * @param inputPanelView 需要做compat的View
     * @param show           是否需要显示当前Compat的View
     */
    @SuppressWarnings("deprecation")
    public void compat(final View inputPanelView, final boolean show) {
        // The value 1 is the collapsed height at both ends: showing grows from 1 pixel and hiding
        // shrinks down to 1 pixel before the view is set to GONE.
        final int inputPanelViewIncreasedHeightTime = 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (inputPanelView == null || inputPanelView.getContext() == null) {
            return;
        }

        // Once the key is known to be missing, skip the settings read and just hide the view.
        if (!compatSupported) {
            inputPanelView.setVisibility(View.GONE);
            return;
        }

        final Context context = inputPanelView.getContext();
        try {
            // 只有navigationbar_hide_bar_enabled为1的时候才需要做compat
            int hideNavigationBar = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled");
            // Any value other than 1 hides the view at once, with no animation.
            if (hideNavigationBar != 1) {
                inputPanelView.setVisibility(View.GONE);
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            compatSupported = false;
            TraceUtils.trace("dingtalkbase", null, "Do not need compat InputPanel");
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("failed to get key navigationbar_hide_bar_enabled value, error=", e.getMessage()));
        }

        // Checked again because the SettingNotFoundException branch above may have just cleared
        // the flag.
        if (!compatSupported) {
            inputPanelView.setVisibility(View.GONE);
            return;
        }

        ValueAnimator inputPanelViewIncreaseAnimator = null;
        // An animator is built only for a real change. Example: show=true on a GONE view with a
        // 48px dimen animates 1→48; show=true on a view that is already VISIBLE builds none and
        // returns.
        if (show && inputPanelView.getVisibility() != View.VISIBLE) {
            int inputPanelViewIncreasedHeight = context.getResources().getDimensionPixelSize(R.dimen.input_panel_view_increased_height);
            inputPanelViewIncreaseAnimator = ValueAnimator.ofInt(inputPanelViewIncreasedHeightTime, inputPanelViewIncreasedHeight);
        } else if (!show && inputPanelView.getVisibility() != View.GONE) {
            inputPanelViewIncreaseAnimator = ValueAnimator.ofInt(inputPanelView.getHeight(), inputPanelViewIncreasedHeightTime);
        }

        if (inputPanelViewIncreaseAnimator == null) {
            return;
        }

        inputPanelViewIncreaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes each animated value into the existing LayoutParams, so the view must
                // already have them (be attached to a parent).
                inputPanelView.getLayoutParams().height = (int) animation.getAnimatedValue();
                inputPanelView.requestLayout();
            }
        });

        inputPanelViewIncreaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible as the animation starts, so growth is seen; on hide it
                // is set GONE only at the end, so the shrink is seen.
                if (show) {
                    inputPanelView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    inputPanelView.setVisibility(View.GONE);
                }
            }

        });

        inputPanelViewIncreaseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        inputPanelViewIncreaseAnimator.setDuration(150);
        // A 150 ms delay plus a 150 ms run: the final state arrives about 300 ms after the call.
        inputPanelViewIncreaseAnimator.setStartDelay(150);
        inputPanelViewIncreaseAnimator.start();
    }

    /**
     * 注册监听navigationbar_hide_bar_enabled某些系统的值改变后对应的动作
     *
     * @param needCompat 当前是否需要Compat
     * @param view       需要做compat的View
     */
    @SuppressWarnings("deprecation")
    public void register(final NeedCompat needCompat, final View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (view == null || view.getContext() == null) {
            return;
        }

        // A second register while one observer is active is ignored, even with a different view or
        // NeedCompat.
        if (contentObserver != null) {
            return;
        }

        final Context context = view.getContext();
        // The main-looper handler makes onChange run on the UI thread, where it may touch the
        // view.
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

            @Override
            public void onChange(boolean selfChange) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return;
                }

                try {
                    int hideNavigationBar = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled");
                    // A value of 1 shows the view only if needCompat is non-null and isNeed() is
                    // true; otherwise visibility is left as it is.
                    if (hideNavigationBar != 1) {
                        view.setVisibility(View.GONE);
                    } else if (needCompat != null && needCompat.isNeed()) {
                        view.setVisibility(View.VISIBLE);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    // Shares the latch with compat, so later compat calls hide the view without
                    // reading the setting.
                    compatSupported = false;
                    TraceUtils.trace("dingtalkbase", null, "Do not need compat InputPanel");
                }
            }
        };

        Uri navigationBarIsMin = Settings.Global.getUriFor("navigationbar_hide_bar_enabled");
        // The observer holds the view and its context until unregister is called.
        context.getContentResolver().registerContentObserver(navigationBarIsMin, true, contentObserver);
    }

    /**
     * 反注册监听navigationbar_hide_bar_enabled某些系统的值改变后对应的动作
     *
     * @param context 用于反注册的Context
     */
    public void unregister(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (contentObserver != null) {
            // Must be given a context whose resolver the observer was registered with.
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    /**
     * Consulted on each setting change to decide whether the view should be shown when the value
     * is 1.
     */
    public interface NeedCompat {
        /**
         * 获取当前Compat是否需要兼容
         *
         * @return 当前Compat是否需要
         */
        boolean isNeed();
    }
}
