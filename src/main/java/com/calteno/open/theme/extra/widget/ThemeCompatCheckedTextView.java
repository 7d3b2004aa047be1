/*
 * Wraps an AppCompat checked text view so that its background, text colors and check mark follow
 * the app theme. The constructor registers the view as a theme observer and hands the layout
 * attributes to a background helper and a text helper. It reads the checkMark attribute itself
 * into checkMarkResId. onThemeChanged asks both helpers to reapply their resources and reloads the
 * check mark from that stored id through ThemeManager's theme resource. The overridden setters
 * tell the helpers which resource id is in effect, or 0 when a raw color or Drawable replaces one,
 * while the superSet methods bypass that tracking.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.utils.ThemeCommonUtils;

/**
 * CheckedTextView theme adaptive widget
 */
public class ThemeCompatCheckedTextView extends AppCompatCheckedTextView implements IThemeObserver, ITextColorSetter, IBackgroundSetter {
    
    /**
     * One-element attribute array, so index 0 of the TypedArray read in the constructor maps to
     * android:checkMark.
     */
    private static final int[] checkMarkAttrs = new int[]{android.R.attr.checkMark};
    
    /**
     * Check mark resource id reloaded on each theme change, where 0 means nothing is reloaded.
     * This initializer runs after super returns, so it overwrites any id stored if the platform
     * constructor called setCheckMarkDrawable(int).
     */
    private int checkMarkResId = 0;
    
    /**
     * Both helpers are null while the super constructor runs, and overridden setters can be
     * reached then, so each use is guarded.
     */
    private ThemeBackgroundHelper backgroundHelper;
    private ThemeTextHelper textHelper;
    
    public ThemeCompatCheckedTextView(Context context) {
        this(context, null);
    }
    
    public ThemeCompatCheckedTextView(Context context, AttributeSet attrs) {
        // Defaults to this library's checkedTextViewStyle attribute when the layout names no
        // style.
        this(context, attrs, R.attr.checkedTextViewStyle);
    }
    
    public ThemeCompatCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);
        
        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        textHelper = ThemeTextHelper.create(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);
        
        // Get android.R.attr.checkMark checkMarkId for theme change update resource
        Context context1 = context;
        // Resolves android:checkMark with the same default style attribute the super constructor
        // received. getResourceId yields 0 when the attribute is absent, and the array is recycled
        // at once.
        TypedArray array = context1.obtainStyledAttributes(attrs, checkMarkAttrs, defStyleAttr, 0);
        checkMarkResId = array.getResourceId(0, 0);
        array.recycle();
        // Loads the check mark from the theme resource right away, not only on the first theme
        // change.
        applyCheckMarkDrawable();
    }
    
    /**
     * Bypasses the setTextColor override, so the helper's tracked color resource is not reset to
     * 0.
     */
    @Override
    public void superSetTextColor(int color) {
        super.setTextColor(color);
    }
    
    @Override
    public void superSetTextColor(ColorStateList color) {
        super.setTextColor(color);
    }
    
    /**
     * Calls View's setBackgroundDrawable directly, skipping the override that reports 0 to the
     * background helper.
     */
    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }
    
    @Override
    public void superSetBackground(Drawable background) {
        super.setBackground(background);
    }
    
    private void applyCheckMarkDrawable() {
        // The stored id is replaced by checkResourceId's result, and loading happens only when
        // that result is non-zero. The call goes to the Drawable overload of setCheckMarkDrawable,
        // not the int override below, so it never loops back here.
        checkMarkResId = ThemeCommonUtils.INSTANCE.checkResourceId(checkMarkResId);
        if (checkMarkResId != 0) {
            setCheckMarkDrawable(ThemeManager.INSTANCE.getThemeResource().getDrawable(getContext(), checkMarkResId));
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backgroundHelper != null) {
            backgroundHelper.onAttachedToWindow();
        }
        if (textHelper != null) {
            textHelper.onAttachedToWindow();
        }
    }
    
    @Override
    public void onThemeChanged() {
        // The check mark has no helper, so it is refreshed here after background and text.
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (textHelper != null) {
            textHelper.applySkin();
        }
        applyCheckMarkDrawable();
    }
    
    private void clearTextDrawables() {
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    @Override
    public void setCheckMarkDrawable(@DrawableRes int resId) {
        // Does not call super with the id. The id is stored and loaded through the theme resource,
        // so later theme changes reload it. Passing 0 stores 0 and leaves the current check mark
        // in place.
        checkMarkResId = resId;
        applyCheckMarkDrawable();
    }
    
    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (textHelper != null) {
            textHelper.onSetTextAppearance(context, resId);
        }
    }
    
    @Override
    public void setTextAppearance(int resId) {
        setTextAppearance(getContext(), resId);
    }
    
    @Override
    public void setTextColor(ColorStateList color) {
        // A directly given color has no resource id, so the helper is told 0 after super applies
        // it.
        super.setTextColor(color);
        if (textHelper != null) {
            textHelper.onSetTextColorResource(0);
        }
    }
    
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (textHelper != null) {
            textHelper.onSetTextColorResource(0);
        }
    }
    
    @Override
    public void setBackground(Drawable background) {
        // The reset comes before super, because setBackgroundResource and setBackgroundColor in
        // View pass through setBackground.
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(0);
        }
        super.setBackground(background);
    }
    
    @Override
    public void setBackgroundColor(int color) {
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(0);
        }
        super.setBackgroundColor(color);
    }
    
    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(0);
        }
        super.setBackgroundDrawable(background);
    }
    
    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        // The helper is told after super, since super reaches the setBackground override, which
        // resets the helper to 0 on the way.
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }
    
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // Drawable objects carry no resource id, so the text helper's tracked compound ids are
        // cleared to zero.
        super.setCompoundDrawables(left, top, right, bottom);
        clearTextDrawables();
    }
    
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        clearTextDrawables();
    }
    
    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        clearTextDrawables();
    }
    
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        clearTextDrawables();
    }
    
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        // Super first: TextView converts the ids to Drawables and calls the Drawable overloads,
        // whose clear would otherwise wipe these ids.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
    
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        // As with the left/right variant, the relative ids are recorded only after super's
        // internal clear.
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }
    
}
