/*
 * Static helpers for the user module's views: icon-font drawables sized from dimension resources,
 * from raw pixels or at a fixed toolbar size, clear-input icons, the foreground top activity's
 * class name, and setters for background, text and visibility that tolerate a null view. The icon
 * helpers look up strings, colors and dimensions through the application held by DingtalkBase, so
 * they need no Context but do need that application to exist. Each named clear-input helper ends
 * up in getIconFontDrawable. No state is kept between calls.
 */
package com.alibaba.android.user.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

/**
 * view util
 */
public class ViewUtil {

    /**
     * fix clearable edit text
     * 为清除icon设置drawable及其边界
     *
     * @param editText ClearableEditText
     */
    public static void fixClearableEditTextIcon(ClearableEditText editText) {
        // A null edit text is ignored, so callers may pass a view that failed to inflate.
        if (editText == null) {
            return;
        }

        Drawable clearDrawable = ResHelper.getDrawable(R.drawable.user_clear_edit);
        int smallSize = AndTools.dp2px(editText.getContext(), 14.0f);
        editText.setClearDrawable(clearDrawable);
        // Bounds are set on the same object already handed to the edit text, so it ends up as a
        // 14dp square anchored at the origin.
        clearDrawable.setBounds(0, 0, smallSize, smallSize);
    }

    /**
     * @param iconFontId           用于返回drawable的string的iconfont文字
     * @param iconFontColorId      用于返回drawable的string的iconfont文字颜色
     * @param mIconFontWidthDimen  用于返回drawable的string的iconfont的W
     * @param mIconFontHeightDimen 用于返回drawable的string的iconfont的H
     * @return Drawable
     */
    public static Drawable getIconFontDrawable(@StringRes int iconFontId, @ColorRes int iconFontColorId,
                                               @DimenRes int mIconFontWidthDimen,
                                               @DimenRes int mIconFontHeightDimen) {
        // Resource ids are positive, so zero or below means no icon and yields null; the color and
        // dimension ids are not checked here.
        if (iconFontId <= 0) {
            return null;
        }

        DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(
                DingtalkBase.getInstance().getApplication().getString(iconFontId), // 返回的iconfont字符
                DingtalkBase.getInstance().getApplication().getResources().getColor(iconFontColorId)); // 返回的iconfont字符的颜色
        // 设置Draw的宽高
        dtIconFontDrawable.setIntrinsicWidth((int) DingtalkBase.getInstance().getApplication().getResources()
                .getDimension(mIconFontWidthDimen));
        // getDimension returns a pixel float and the cast truncates it, so a 18.75px dimension
        // becomes an 18px intrinsic size.
        dtIconFontDrawable.setIntrinsicHeight((int) DingtalkBase.getInstance().getApplication().getResources()
                .getDimension(mIconFontHeightDimen));

        return dtIconFontDrawable;
    }

    /**
     * Same as getIconFontDrawable, except that width and height are used as pixel values directly,
     * with no resource lookup or unit conversion.
     */
    public static Drawable getIconFontDrawableV2(@StringRes int iconFontId, @ColorRes int iconFontColorId, int mIconFontWidth, int mIconFontHeight) {
        if (iconFontId <= 0) {
            return null;
        }

        DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(
                DingtalkBase.getInstance().getApplication().getString(iconFontId), // 返回的iconfont字符
                DingtalkBase.getInstance().getApplication().getResources().getColor(iconFontColorId)); // 返回的iconfont字符的颜色
        // 设置Draw的宽高
        dtIconFontDrawable.setIntrinsicWidth(mIconFontWidth);
        dtIconFontDrawable.setIntrinsicHeight(mIconFontHeight);

        return dtIconFontDrawable;
    }

    /**
     * 获取标准toolbar规格的图标
     */
    public static Drawable getIconForToolbar(@StringRes int iconStringResId, @ColorRes int iconColorResId) {
        // Unlike the other icon builders, both the text id and the color id must be positive, or
        // null is returned.
        if (iconStringResId <= 0 || iconColorResId <= 0) {
            return null;
        }

        DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(DingtalkBase.getInstance().getApplication().getString(iconStringResId),
                DingtalkBase.getInstance().getApplication().getResources().getColor(iconColorResId));
        // 设置Draw的宽高
        int iconSize = com.alibaba.android.dingtalkui.R.dimen.dp24;
        // Width and height both come from the same dp24 resource, so the toolbar icon is always
        // square.
        dtIconFontDrawable.setIntrinsicWidth(ContextUtils.getDimensionPixelOffset(iconSize));
        dtIconFontDrawable.setIntrinsicHeight(ContextUtils.getDimensionPixelOffset(iconSize));

        return dtIconFontDrawable;
    }

    /**
     * 获取清除icon
     */
    public static Drawable getOptimizeClearInputDrawable() {
        // Delegates to the color overload with the default level-1 icon background color.
        return getOptimizeClearInputDrawable(R.color.ui_common_level1_icon_bg_color);
    }

    /**
     * 获取密码清除icon
     */
    public static Drawable getOptimizePwdClearInputDrawable() {
        // Password variant: a different glyph and color, with width and height both taken from
        // R.dimen.dp18.
        return ViewUtil.getIconFontDrawable(R.string.icon_Y_close, R.color.ui_xuexi_common_level2_text_color,
                R.dimen.dp18, R.dimen.dp18);
    }

    /**
     * 获取清除icon
     */
    public static Drawable getOptimizeClearInputDrawable(@ColorRes int color) {
        // The headline3 text-size dimension is used for both width and height, so the icon is
        // square and matches that text size.
        return ViewUtil.getIconFontDrawable(R.string.icon_roundclose_fill, color,
                R.dimen.ui_common_headline3_text_size, R.dimen.ui_common_headline3_text_size);
    }

    /**
     * 当前顶层Activity完整类名
     */
    public static String getTopActivityName() {
        // The monitor is fetched on every call rather than cached.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // Returns an empty string instead of null when the app is in the background or no activity
        // is on top, so callers can compare without a null check.
        if (monitor.isBackground() || monitor.getForegroundTopActivity() == null) {
            return "";
        }

        return monitor.getForegroundTopActivity().getClass().getName();
    }

    /**
     * 兼容低版本 设置背景设置背景
     */
    public static void setBackground(View view, Drawable normal) {
        // A null drawable is only traced, not rejected; it still reaches the view below and clears
        // its background.
        if (normal == null) {
            UserTraceUtil.traceUtils("drawable null, please check if it is the correct operation.");
        }

        // A null view is traced and then skipped, so nothing is applied.
        if (view == null) {
            UserTraceUtil.traceUtils("view null, error operation, return");
            return;
        }

        // setBackground exists from API 16; older releases only have setBackgroundDrawable, which
        // does the same job.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(normal);
        } else {
            view.setBackgroundDrawable(normal);
        }

    }

    /**
     * setText校验
     */
    public static void setText(TextView view, String text) {
        // Only the view is null-checked; a null text is passed straight to setText.
        if (view == null) {
            return;
        }

        view.setText(text);
    }

    /**
     * Sets visibility (View.VISIBLE, INVISIBLE or GONE) only when it differs, and ignores a null
     * view.
     */
    public static void setViewVisible(View view, int visible) {
        if (view == null) {
            return;
        }

        // Returning early when the value already matches skips a redundant setVisibility call.
        if (view.getVisibility() == visible) {
            return;
        }

        view.setVisibility(visible);
    }


}
