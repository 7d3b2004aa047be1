/*
 * Holds the resource id of an ImageView's src and swaps in the current theme's version of that
 * drawable. The id comes from the layout attributes or from setImageResource, and both paths apply
 * the theme at once. applySkin applies it only while the view is attached; otherwise it sets a
 * pending flag, which onAttachedToWindow clears before applying the theme.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.IImageSetter;
import com.calteno.open.theme.inflate.IThemeApplyHelper;
import com.calteno.open.theme.resource.IThemeResource;
import com.calteno.open.theme.utils.ThemeCommonUtils;

/**
 * ImageView 图片（android:src）的换肤
 */
public class ThemeImageHelper extends IThemeApplyHelper {

    private final ImageView view;
    private int srcResId;
    private boolean skinPending;

    public ThemeImageHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.ThemeImageHelper, defStyleAttr, 0);
        try {
            if (ta.hasValue(R.styleable.ThemeImageHelper_android_src)) {
                // Only a present src attribute overwrites the id; when it is absent the id keeps
                // its previous value, 0 on a new helper.
                srcResId = ta.getResourceId(R.styleable.ThemeImageHelper_android_src, 0);
            }
        } finally {
            ta.recycle();
        }
        applySkinInner();
    }

    /**
     * 0 表示图片改为直接设置的值，不再换肤
     */
    public void setImageResource(int resId) {
        // Applied at once, even while the view is detached.
        srcResId = resId;
        applySkinInner();
    }

    @Override
    public void applySkin() {
        // A detached view only records the request, and the swap waits for onAttachedToWindow.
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

    private void applySkinInner() {
        // The checked id is written back into srcResId, so later calls start from it.
        srcResId = ThemeCommonUtils.INSTANCE.checkResourceId(srcResId);
        IThemeResource resource = ThemeManager.INSTANCE.getThemeResource();
        // With no id or no theme resource, the image stays as it is.
        if (srcResId == 0 || resource == null) {
            return;
        }
        Drawable drawable = resource.getDrawable(view.getContext(), srcResId);
        if (drawable == null) {
            return;
        }
        // An IImageSetter view receives the drawable through superSetImageDrawable instead of
        // setImageDrawable; any other ImageView gets the standard setter.
        if (view instanceof IImageSetter) {
            ((IImageSetter) view).superSetImageDrawable(drawable);
        } else {
            view.setImageDrawable(drawable);
        }
    }
}
