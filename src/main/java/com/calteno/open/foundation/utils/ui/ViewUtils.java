/*
 * Static helpers for common View operations that tolerate null arguments. They cover reparenting
 * views, reading screen bounds, enlarging touch areas, unwrapping a Context to its Activity, and
 * calling setters that need a newer API level. All addViewSafe overloads funnel into the
 * four-argument form, which detaches the child through removeViewFromParent before adding it. The
 * simple property setters do nothing for a null view.
 */
package com.calteno.open.foundation.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * @description View 操作工具
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static int generateViewId() {
        // View.generateViewId returns an id that does not collide with the R.id values aapt
        // generates at build time.
        return View.generateViewId();
    }

    /**
     * 从父容器中移除；无父容器时什么也不做
     */
    public static void removeViewFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            // Exceptions from removeView are logged rather than thrown to the caller.
            try {
                ((ViewGroup) parent).removeView(view);
            } catch (Throwable t) {
                Log.e(TAG, "removeViewFromParent failed: " + t);
            }
        }
    }

    /**
     * 先从原父容器移除再添加，避免 "The specified child already has a parent"
     */
    public static void addViewSafe(@Nullable ViewGroup parent, @Nullable View child) {
        // An index of -1 tells ViewGroup.addView to append the child at the end.
        addViewSafe(parent, child, -1, null);
    }

    public static void addViewSafe(@Nullable ViewGroup parent, @Nullable View child, int index) {
        addViewSafe(parent, child, index, null);
    }

    public static void addViewSafe(@Nullable ViewGroup parent, @Nullable View child,
                                   @Nullable ViewGroup.LayoutParams params) {
        addViewSafe(parent, child, -1, params);
    }

    public static void addViewSafe(@Nullable ViewGroup parent, @Nullable View child, int index,
                                   @Nullable ViewGroup.LayoutParams params) {
        if (parent == null || child == null) {
            return;
        }
        // Removal happens before the child count is read, so re-adding to the same parent sees the
        // count without the child.
        removeViewFromParent(child);
        try {
            // An index past the end is clamped to the end: with 3 children, index 7 becomes 3,
            // which appends.
            int safeIndex = index > parent.getChildCount() ? parent.getChildCount() : index;
            if (params != null) {
                parent.addView(child, safeIndex, params);
            } else {
                parent.addView(child, safeIndex);
            }
        } catch (Throwable t) {
            Log.e(TAG, "addViewSafe failed: " + t);
        }
    }

    /**
     * View 在屏幕上的区域
     */
    public static Rect getViewScreenLocation(@Nullable View view) {
        // A null view gives an empty Rect at the origin rather than null.
        Rect rect = new Rect();
        if (view == null) {
            return rect;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Width and height are the view's unscaled layout size added to its on-screen position.
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect;
    }

    /**
     * 将 view 的可点击区域向四周扩大 size 像素（通过父容器的 TouchDelegate）
     */
    public static void expandTouchZone(@Nullable final View view, final int size) {
        if (view == null) {
            return;
        }
        final ViewParent parent = view.getParent();
        if (!(parent instanceof View)) {
            return;
        }
        ((View) parent).post(new Runnable() {
            @Override
            public void run() {
                // A parent holds a single TouchDelegate, so calling this for a second child of the
                // same parent replaces the first child's enlarged area.
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Example: a 40x40 hit rect at (100,100) with size 10 becomes (90,90)-(150,150).
                bounds.left -= size;
                bounds.top -= size;
                bounds.right += size;
                bounds.bottom += size;
                ((View) parent).setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        // Walks the ContextWrapper chain, for instance a theme wrapper around an Activity, until
        // an Activity is found.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A Context that is neither an Activity nor a wrapper has no base to follow, so the
            // search ends.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would otherwise loop forever.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * 系统强制深色模式下不反色该 view
     */
    public static void ignoreForceDark(@Nullable Context context, @Nullable View view, boolean ignore) {
        // Force dark and setForceDarkAllowed exist only from Android 10 (Q), so older versions
        // skip the call.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(!ignore);
        }
    }

    /**
     * 浅色文字加阴影，保证在亮背景上可读
     */
    public static void addTextViewShadow(@Nullable TextView textView) {
        if (textView == null) {
            return;
        }
        // The shadow has a radius of 2 dp, is offset 1 dp downward, and is black at alpha 0x4d of
        // 0xff.
        textView.setShadowLayer(ResHelper.dpToPxF(2), 0, ResHelper.dpToPxF(1), Color.argb(0x4d, 0, 0, 0));
    }

    public static void setScrollbarVerticalThumbDrawable(@Nullable View view, @Nullable Drawable drawable) {
        // setVerticalScrollbarThumbDrawable is available only from API 29, so older devices keep
        // their default thumb.
        if (view != null && drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setVerticalScrollbarThumbDrawable(drawable);
        }
    }

    /**
     * 内容区高度：屏幕高度，excludeStatusBar 为 true 时减去状态栏高度
     */
    public static int getContentHeight(@Nullable Context context, boolean excludeStatusBar) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        if (excludeStatusBar) {
            // The status bar height is looked up by name among the framework dimens; getIdentifier
            // returns 0 when the name is absent, and then nothing is subtracted.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height -= context.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }

    public static void setLayoutDirection(@Nullable View view, int direction) {
        if (view != null) {
            view.setLayoutDirection(direction);
        }
    }

    public static void setAlpha(@Nullable View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setScaleX(@Nullable View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
        }
    }

    public static void setScaleY(@Nullable View view, float scale) {
        if (view != null) {
            view.setScaleY(scale);
        }
    }

    public static float getScaleX(@Nullable View view) {
        // A null view reports 1, the identity scale, so callers can multiply by the result without
        // a null check.
        return view == null ? 1f : view.getScaleX();
    }

    public static float getScaleY(@Nullable View view) {
        return view == null ? 1f : view.getScaleY();
    }

    public static void setPivotX(@Nullable View view, float pivot) {
        if (view != null) {
            view.setPivotX(pivot);
        }
    }

    public static void setPivotY(@Nullable View view, float pivot) {
        if (view != null) {
            view.setPivotY(pivot);
        }
    }

    public static void setTranslationX(@Nullable View view, float translation) {
        if (view != null) {
            view.setTranslationX(translation);
        }
    }

    public static void setTranslationY(@Nullable View view, float translation) {
        if (view != null) {
            view.setTranslationY(translation);
        }
    }
}
