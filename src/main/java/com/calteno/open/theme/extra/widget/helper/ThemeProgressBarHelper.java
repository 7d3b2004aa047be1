/*
 * Themes a ProgressBar's progress drawable and indeterminate drawable from the resource ids read
 * from the layout attributes. Each pass looks up both ids on its own through themed, and a
 * drawable is replaced only when the theme supplies one. applySkin applies the theme only while
 * the view is attached; otherwise it sets a pending flag, which onAttachedToWindow clears before
 * applying the theme.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.inflate.IThemeApplyHelper;
import com.calteno.open.theme.resource.IThemeResource;
import com.calteno.open.theme.utils.ThemeCommonUtils;

/**
 * ProgressBar 进度图与不确定进度图的换肤
 */
public class ThemeProgressBarHelper extends IThemeApplyHelper {

    /**
     * protected, like themed and applySkinInner, so a subclass can theme further drawables of the
     * same bar.
     */
    protected final ProgressBar view;
    private int progressResId;
    private int indeterminateResId;
    private boolean skinPending;

    public ThemeProgressBarHelper(ProgressBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.ThemeProgressBarHelper, defStyleAttr, 0);
        try {
            // Read without hasValue, so an absent attribute sets the id to 0.
            progressResId = ta.getResourceId(R.styleable.ThemeProgressBarHelper_android_progressDrawable, 0);
            indeterminateResId = ta.getResourceId(R.styleable.ThemeProgressBarHelper_android_indeterminateDrawable, 0);
        } finally {
            ta.recycle();
        }
        applySkinInner();
    }

    @Override
    public void applySkin() {
        // A detached bar only records the request, and the swap waits for onAttachedToWindow.
        if (!ViewCompat.isAttachedToWindow(view)) {
            skinPending = true;
        } else {
            applySkinInner();
        }
    }

    public void onAttachedToWindow() {
        if (skinPending) {
            // Cleared first, so one attach applies the pending theme only once.
            skinPending = false;
            applySkinInner();
        }
    }

    protected Drawable themed(int resId) {
        // Unlike the other helpers, the checked id is not stored back, so both fields keep the ids
        // read from the attributes.
        int id = ThemeCommonUtils.INSTANCE.checkResourceId(resId);
        IThemeResource resource = ThemeManager.INSTANCE.getThemeResource();
        // Returns null for no id or no theme resource, and the caller then keeps the drawable it
        // already has.
        if (id == 0 || resource == null) {
            return null;
        }
        return resource.getDrawable(view.getContext(), id);
    }

    protected void applySkinInner() {
        // Each drawable is themed on its own, so one can be replaced while the other stays
        // unchanged.
        Drawable progress = themed(progressResId);
        if (progress != null) {
            view.setProgressDrawable(progress);
        }
        Drawable indeterminate = themed(indeterminateResId);
        if (indeterminate != null) {
            view.setIndeterminateDrawable(indeterminate);
        }
    }
}
