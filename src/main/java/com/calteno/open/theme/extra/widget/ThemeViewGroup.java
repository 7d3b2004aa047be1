/*
 * Gives layout containers a background that follows the active theme, in the same way as
 * ThemeView. On construction the group registers with ThemeManager and builds a
 * ThemeBackgroundHelper from its attributes. onThemeChanged and onAttachedToWindow hand off to
 * that helper, and the overridden setters keep its remembered resource id current. The class is
 * abstract, so subclasses still supply onLayout.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

/**
 * A {@link ViewGroup} that registers as a {@link com.calteno.open.theme.inflate.IThemeObserver} with the {@link com.calteno.open.theme.ThemeManager}
 */
public abstract class ThemeViewGroup extends ViewGroup implements IThemeObserver, IBackgroundSetter {
    /**
     * The ViewGroup constructor may call the setters below before this is assigned, hence the null
     * checks throughout.
     */
    private ThemeBackgroundHelper backgroundHelper;

    public ThemeViewGroup(Context context) {
        this(context, null);
    }

    public ThemeViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
        // Any android:background reference in XML is remembered and themed right away.
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backgroundHelper != null) {
            backgroundHelper.onAttachedToWindow();
        }
    }

    @Override
    public void onThemeChanged() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        if (backgroundHelper != null) {
            // A directly supplied drawable or color has no resource id, so 0 is stored and no
            // later theme change will replace it.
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
    public void setBackgroundResource(int resId) {
        // The order matters: the super call passes through setBackground, which resets the id to
        // 0, and the helper call then records resId.
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void superSetBackground(Drawable drawable) {
        super.setBackground(drawable);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable drawable) {
        // Used by the helper so that applying a themed drawable does not go back through the
        // override that clears its id.
        super.setBackgroundDrawable(drawable);
    }
}
