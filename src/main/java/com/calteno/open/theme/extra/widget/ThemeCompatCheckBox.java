/*
 * Wraps an AppCompat check box so that its button drawable, background and text colors follow the
 * app theme. The constructor registers the view as a theme observer and then lets three helpers
 * read the layout attributes. On a theme change, onThemeChanged asks each helper to reapply its
 * resources. The overridden setters tell the matching helper which resource id is now in effect,
 * or 0 when a raw color or Drawable replaces a resource. The superSet methods reach the platform
 * setters without that tracking.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeCompoundButtonHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

/**
 * CheckBox theme adaptive widget
 */
public class ThemeCompatCheckBox extends AppCompatCheckBox implements IThemeObserver, ITextColorSetter, IBackgroundSetter {
    
    /**
     * The helpers are assigned only after super returns, and the platform constructor can call the
     * overridden setters below, so every use checks them for null first.
     */
    private ThemeCompoundButtonHelper compoundButtonHelper;
    private ThemeBackgroundHelper backgroundHelper;
    private ThemeTextHelper textHelper;
    
    public ThemeCompatCheckBox(Context context) {
        this(context, null);
    }
    
    public ThemeCompatCheckBox(Context context, AttributeSet attrs) {
        // Uses this library's checkboxStyle attribute as the default style, so theme-level check
        // box styling applies when the layout gives none.
        this(context, attrs, R.attr.checkboxStyle);
    }
    
    public ThemeCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens before the helpers are built, which the null guards in
        // onThemeChanged tolerate.
        ThemeManager.INSTANCE.addThemeObserver(this);
        
        compoundButtonHelper = new ThemeCompoundButtonHelper(this);
        compoundButtonHelper.loadFromAttributes(attrs, defStyleAttr);
        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        textHelper = ThemeTextHelper.create(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);
    }
    
    /**
     * Reaches TextView's setTextColor without the override below, so a caller using this entry
     * point leaves the helper's tracked color resource unchanged.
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
     * Calls View's setBackgroundDrawable directly, skipping this class's override that reports 0
     * to the background helper.
     */
    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }
    
    @Override
    public void superSetBackground(Drawable background) {
        super.setBackground(background);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (compoundButtonHelper != null) {
            compoundButtonHelper.onAttachedToWindow();
        }
        if (backgroundHelper != null) {
            backgroundHelper.onAttachedToWindow();
        }
        if (textHelper != null) {
            textHelper.onAttachedToWindow();
        }
    }
    
    @Override
    public void onThemeChanged() {
        // Each helper reapplies its resources for the current theme, in the order button, then
        // background, then text.
        if (compoundButtonHelper != null) {
            compoundButtonHelper.applySkin();
        }
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (textHelper != null) {
            textHelper.applySkin();
        }
    }
    
    @Override
    public void setButtonDrawable(@DrawableRes int resId) {
        // Super applies the drawable first, then the helper records resId as the button resource
        // now in effect.
        super.setButtonDrawable(resId);
        if (compoundButtonHelper != null) {
            compoundButtonHelper.setButtonDrawable(resId);
        }
    }
    
    /**
     * Reports four zero ids, for when compound drawables arrive as Drawable objects and carry no
     * id the helper could resolve again.
     */
    private void clearTextDrawables() {
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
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
        // A color given directly has no resource id, so the helper is told 0 after super applies
        // the color.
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
        // The helper is reset before super here. setBackgroundResource instead runs super first,
        // because View.setBackgroundResource passes through setBackground, and this 0 would
        // otherwise overwrite the real id.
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
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }
    
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // TextView's id-based compound setters also pass through these Drawable overloads, so this
        // clear also runs inside super of the int overrides further down.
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
        // Super runs first because it turns the ids into Drawables and reaches the Drawable
        // overloads, whose clearTextDrawables call would otherwise replace these ids with zeros.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
    
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        // Same ordering as the left/right variant: the ids are recorded only after super's
        // internal clear has run.
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }
    
}
