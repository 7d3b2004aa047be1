/*
 * Keeps an AppCompat edit text in step with the app theme by handing its themed resource ids to
 * two helpers, one for the background and one for text colour, compound drawables, text appearance
 * and cursor. The constructor registers the view with ThemeManager and loads the XML attributes
 * into both helpers. Later, onAttachedToWindow and onThemeChanged let the helpers re-apply what
 * they hold. Every setter override also tells the matching helper what was set: a resource id is
 * passed on, while a plain drawable or colour is reported as 0. The superSet methods let a helper
 * change the view without being reset by those overrides.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

/**
 * Both helper fields are assigned only after super(...) returns, so every override null-checks
 * them: any override the platform constructor calls while super(...) runs sees them still null.
 */
public class ThemeCompatEditText extends AppCompatEditText implements IThemeObserver, ITextColorSetter, IBackgroundSetter {

    private ThemeBackgroundHelper backgroundHelper;
    private ThemeTextHelper textHelper;

    public ThemeCompatEditText(Context context) {
        this(context, null);
    }

    public ThemeCompatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    /**
     * The helpers load the same attrs and defStyleAttr given to super, so they record the resource
     * ids that the platform has just applied from XML or the default style.
     */
    public ThemeCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is registered as an observer before the helpers exist, which is one more reason
        // onThemeChanged checks them for null.
        ThemeManager.INSTANCE.addThemeObserver(this);
        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        textHelper = ThemeTextHelper.create(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    // Drawables set directly are not themed, so the helper forgets its compound drawable resources.
    private void resetTextDrawables() {
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Returns the text colour resource recorded by the text helper, or 0 while the helper is not
     * yet created, for example during super(...).
     */
    public int getTextColorResId() {
        return textHelper != null ? textHelper.getTextColorResId() : 0;
    }

    /**
     * The helpers are notified only after super has finished attaching, so whatever they apply
     * goes onto a view that is already attached.
     */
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

    /**
     * Called by the theme manager when the theme switches. The background is re-applied first,
     * then the text-related resources.
     */
    @Override
    public void onThemeChanged() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (textHelper != null) {
            textHelper.applySkin();
        }
    }

    /**
     * The helper is reset to 0 before super runs, so a plain drawable or colour is never replaced
     * by a themed resource the next time the theme changes.
     */
    @Override
    public void setBackground(Drawable background) {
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

    /**
     * The order here is the reverse of the drawable setters: super applies the resource first,
     * then the helper records resId for later theme changes.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * Drawable-based compound setters apply the drawables and then clear the helper's compound
     * resource ids through resetTextDrawables.
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
                                     @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        resetTextDrawables();
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top,
                                             @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        resetTextDrawables();
    }

    /**
     * Resource-id variants keep the ids, so the helper can re-resolve them when the theme changes.
     */
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start,
                                                                @DrawableRes int top,
                                                                @DrawableRes int end,
                                                                @DrawableRes int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start,
                                                                @Nullable Drawable top,
                                                                @Nullable Drawable end,
                                                                @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        resetTextDrawables();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top,
                                                        @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top,
                                                        @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        resetTextDrawables();
    }

    /**
     * The two-argument form is the one that reports to the helper. The int overload below
     * delegates here using getContext(), so both entry points update the helper.
     */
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

    /**
     * A colour value has no resource behind it, so the helper's text colour id is set to 0 after
     * super applies the colour.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (textHelper != null) {
            textHelper.onSetTextColorResource(0);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (textHelper != null) {
            textHelper.onSetTextColorResource(0);
        }
    }

    /**
     * A cursor given as a drawable clears the helper's cursor resource. The int overload below
     * records resId instead.
     */
    @Override
    public void setTextCursorDrawable(@Nullable Drawable drawable) {
        super.setTextCursorDrawable(drawable);
        if (textHelper != null) {
            textHelper.onSetTextCursorDrawable(0);
        }
    }

    @Override
    public void setTextCursorDrawable(int resId) {
        super.setTextCursorDrawable(resId);
        if (textHelper != null) {
            textHelper.onSetTextCursorDrawable(resId);
        }
    }

    /**
     * These go straight to the platform setters and skip this class's overrides, which would reset
     * the helper's stored ids to 0. A helper can call them to apply a themed value and still keep
     * its resource.
     */
    @Override
    public void superSetBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public void superSetTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void superSetTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }
}
