/*
 * A ConstraintLayout whose background follows the app theme. The constructor registers it with
 * ThemeManager and hands the XML attributes to a background helper. Theme changes and window
 * attachment are forwarded to that helper. The background setters tell it which resource id is in
 * use, or 0 when the value has none.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

/*
 * 支持换肤的标准ConstraintLayout
 *
 * */
public class ThemeConstraintLayout extends ConstraintLayout implements IThemeObserver, IBackgroundSetter {
    private ThemeBackgroundHelper backgroundHelper;

    public ThemeConstraintLayout(Context context) {
        this(context, null);
    }

    public ThemeConstraintLayout(Context context, AttributeSet attrs) {
        // 0 means no default style attribute is used.
        this(context, attrs, 0);
    }

    public ThemeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered before the helper is created; a change delivered in between is skipped by the
        // null check in onThemeChanged.
        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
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


    /**
     * The helper is null during the super constructor, hence the checks; a raw Drawable or color
     * reports 0.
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
     * Super runs first because it sets the drawable through setBackground, whose override reports
     * 0; resId then replaces that.
     */
    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);

        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * Reaches the framework directly, skipping the reset of the helper's id.
     */
    @Override
    public void superSetBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

}
