/*
 * Keeps a view's background tied to a resource id so it can be reloaded from the current theme.
 * The id comes from android:background in loadFromAttributes or later from
 * onSetBackgroundResource. Each path calls applySkinInner, which loads the drawable through
 * ThemeManager's theme resource and sets it on the view. Theme changes that arrive while the view
 * is detached are deferred until onAttachedToWindow.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.IBackgroundSetter;
import com.calteno.open.theme.inflate.IThemeApplyHelper;
import com.calteno.open.theme.utils.ThemeCommonUtils;

/**
 * support background add themes.
 */
public class ThemeBackgroundHelper extends IThemeApplyHelper {

    private final View view;
    private int backgroundResId = 0;
    // set when a theme change arrives while the view is detached
    private boolean skinPending;

    public ThemeBackgroundHelper(View view) {
        this.view = view;
    }

    private void applySkinInner() {
        // The checked id is stored back and becomes the one reused on later reloads. When it is 0
        // there is nothing to theme.
        backgroundResId = ThemeCommonUtils.INSTANCE.checkResourceId(backgroundResId);
        if (backgroundResId == 0) {
            return;
        }

        final Drawable drawable = ThemeManager.INSTANCE.getThemeResource().getDrawable(view.getContext(), backgroundResId);
        if (drawable != null) {
            // Setting a drawable can replace the view's padding with the drawable's own, so the
            // current padding is saved here and restored below.
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            // IBackgroundSetter views get the drawable through their super setter, so their
            // override does not reset backgroundResId to 0.
            if (view instanceof IBackgroundSetter) {
                ((IBackgroundSetter) view).superSetBackgroundDrawable(drawable);
            } else {
                ViewCompat.setBackground(view, drawable);
            }
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public void applySkin() {
        if (!ViewCompat.isAttachedToWindow(view)) {
            skinPending = true;
        } else {
            applySkinInner();
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray ta = view.getContext()
                .obtainStyledAttributes(attrs, R.styleable.ThemeBackgroundHelper, defStyleAttr, 0);
        try {
            // getResourceId returns 0 for an inline value such as a color literal, so a background
            // like that is never themed.
            if (ta.hasValue(R.styleable.ThemeBackgroundHelper_android_background)) {
                backgroundResId = ta.getResourceId(
                        R.styleable.ThemeBackgroundHelper_android_background, 0);
            }
        } finally {
            ta.recycle();
        }

        applySkinInner();
    }

    public void onAttachedToWindow() {
        // The flag is cleared before the work, so a deferred change is applied once on the next
        // attach and not again on later ones.
        if (skinPending) {
            skinPending = false;
            applySkinInner();
        }
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkinInner();
    }
}
