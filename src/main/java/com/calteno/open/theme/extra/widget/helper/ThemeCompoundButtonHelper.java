/*
 * Holds the resource id of a compound button's button drawable and swaps in the current theme's
 * version of it. The id comes from the layout attributes or from setButtonDrawable, and both paths
 * apply the theme at once. applySkin applies it only while the view is attached; otherwise it sets
 * a pending flag, which onAttachedToWindow clears before applying the theme.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.view.ViewCompat;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.inflate.IThemeApplyHelper;
import com.calteno.open.theme.resource.IThemeResource;
import com.calteno.open.theme.utils.ThemeCommonUtils;

/**
 * CheckBox / RadioButton 按钮图（android:button）的换肤
 */
public class ThemeCompoundButtonHelper extends IThemeApplyHelper {

    private final CompoundButton view;
    private int buttonResId;
    private boolean skinPending;

    public ThemeCompoundButtonHelper(CompoundButton view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.ThemeCompoundButtonHelper, defStyleAttr, 0);
        try {
            // Only a present attribute overwrites the id; when it is absent the id keeps its
            // previous value, 0 on a new helper.
            if (ta.hasValue(R.styleable.ThemeCompoundButtonHelper_android_button)) {
                buttonResId = ta.getResourceId(R.styleable.ThemeCompoundButtonHelper_android_button, 0);
            }
        } finally {
            ta.recycle();
        }
        // Themed at once, even if the view is not yet attached.
        applySkinInner();
    }

    public void setButtonDrawable(int resId) {
        buttonResId = resId;
        applySkinInner();
    }

    @Override
    public void applySkin() {
        // A detached view only records the request, so the drawable is swapped on the next attach
        // instead of now.
        if (!ViewCompat.isAttachedToWindow(view)) {
            skinPending = true;
        } else {
            applySkinInner();
        }
    }

    public void onAttachedToWindow() {
        // Cleared before applying, so a later attach does nothing unless applySkin runs again.
        if (skinPending) {
            skinPending = false;
            applySkinInner();
        }
    }

    private void applySkinInner() {
        // The id is replaced by what checkResourceId returns and kept for later calls; a result of
        // 0 ends this call.
        buttonResId = ThemeCommonUtils.INSTANCE.checkResourceId(buttonResId);
        IThemeResource resource = ThemeManager.INSTANCE.getThemeResource();
        // With no id or no theme resource, the current drawable stays as it is.
        if (buttonResId == 0 || resource == null) {
            return;
        }
        Drawable drawable = resource.getDrawable(view.getContext(), buttonResId);
        // A null theme drawable also leaves the current button drawable in place.
        if (drawable != null) {
            view.setButtonDrawable(drawable);
        }
    }
}
