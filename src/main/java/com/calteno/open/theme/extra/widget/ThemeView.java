/*
 * Gives a plain view a background that follows the active theme. The constructor registers the
 * view with ThemeManager and passes its XML attributes to a ThemeBackgroundHelper, which remembers
 * the background resource id. Theme changes and window attachment are forwarded to that helper.
 * The background setters keep the helper's tracked id in step with what callers set.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

/**
 * A {@link View} that registers as a {@link com.calteno.open.theme.inflate.IThemeObserver} with the {@link com.calteno.open.theme.ThemeManager}
 */
public class ThemeView extends View implements IThemeObserver, IBackgroundSetter {
    /**
     * Still null while the View superclass constructor runs, and that constructor can call the
     * background setters below, so each use checks for null.
     */
    private ThemeBackgroundHelper backgroundHelper;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
        // Reads android:background from the attributes and applies the themed drawable at once.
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
            // A background given as a drawable or color has no resource id, so the tracked id
            // becomes 0; applySkinInner returns early whenever its checked id is 0.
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
        // super.setBackgroundResource goes through setBackground, which zeroes the tracked id.
        // Recording resId afterwards keeps it for the next theme change.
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
        // The helper sets themed drawables through here, bypassing this class's
        // setBackgroundDrawable override, which would zero the id being themed.
        super.setBackgroundDrawable(drawable);
    }
}
