/*
 * A Toolbar whose background, title color, subtitle color and navigation icon follow the app
 * theme. The background goes through a shared helper, as in the other themed widgets. The other
 * three are kept as resource ids read from XML. Each is re-resolved through ThemeManager's theme
 * resource at construction, on theme change, and when the view is next attached if a change came
 * while it was detached.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.utils.ThemeCommonUtils;

/*
 * 兼容标准Toolbar
 * */
public class ThemeCompatToolbar extends Toolbar implements IThemeObserver, IBackgroundSetter {

    private ThemeBackgroundHelper backgroundHelper;
    /**
     * Color and icon resource ids; 0 means none was found, and the matching apply method then
     * leaves the toolbar unchanged.
     */
    private int titleTextColorResId = 0;
    private int subtitleTextColorResId = 0;
    private int navigationIconResId = 0;
    /**
     * Set when a theme change arrives while detached; cleared and replayed in onAttachedToWindow,
     * so several changes while detached lead to a single re-apply.
     */
    private boolean pendingThemeUpdate;

    public ThemeCompatToolbar(Context context) {
        this(context, null);
    }

    public ThemeCompatToolbar(Context context, @Nullable AttributeSet attrs) {
        // Uses the library's own toolbarStyle attribute as the default style.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public ThemeCompatToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);

        // First pass: the navigation icon and the two text appearance styles.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar,
                defStyleAttr, 0);
        navigationIconResId = a.getResourceId(R.styleable.Toolbar_navigationIcon, 0);
        int titleTextAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
        int subtitleTextAppearance = a.getResourceId(R.styleable.Toolbar_subtitleTextAppearance, 0);
        a.recycle();

        // A text appearance gives the base color. For example, if the title appearance sets
        // textColor to one color resource, that id is kept unless an explicit titleTextColor
        // follows.
        if (titleTextAppearance != 0) {
            a = context.obtainStyledAttributes(titleTextAppearance, R.styleable.ThemeTextAppearance);
            titleTextColorResId = a.getResourceId(R.styleable.ThemeTextAppearance_android_textColor, 0);
            a.recycle();
        }

        if (subtitleTextAppearance != 0) {
            a = context.obtainStyledAttributes(subtitleTextAppearance, R.styleable.ThemeTextAppearance);
            subtitleTextColorResId = a.getResourceId(R.styleable.ThemeTextAppearance_android_textColor, 0);
            a.recycle();
        }

        // Second pass: explicit titleTextColor and subtitleTextColor win over the appearance
        // colors. hasValue keeps the appearance id when the attribute is absent, so a missing
        // attribute does not reset it to 0.
        a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0);
        if (a.hasValue(R.styleable.Toolbar_titleTextColor)) {
            titleTextColorResId = a.getResourceId(R.styleable.Toolbar_titleTextColor, 0);
        }

        if (a.hasValue(R.styleable.Toolbar_subtitleTextColor)) {
            subtitleTextColorResId = a.getResourceId(R.styleable.Toolbar_subtitleTextColor, 0);
        }
        a.recycle();

        // Applies the theme's values at once, so a new toolbar matches the current theme without
        // waiting for a change.
        applyTitleTextColor();
        applySubtitleTextColor();
        applyNavigationIcon();
    }

    /**
     * The checked id is stored back in the field, so later re-applies use it. This calls the
     * Drawable overload of setNavigationIcon, which is not overridden here, so it does not recurse
     * into setNavigationIcon(int).
     */
    private void applyNavigationIcon() {
        navigationIconResId = ThemeCommonUtils.INSTANCE.checkResourceId(navigationIconResId);
        if (navigationIconResId != 0) {
            setNavigationIcon(ThemeManager.INSTANCE.getThemeResource().getDrawable(getContext(), navigationIconResId));
        }
    }

    private void applySubtitleTextColor() {
        subtitleTextColorResId = ThemeCommonUtils.INSTANCE.checkResourceId(subtitleTextColorResId);
        if (subtitleTextColorResId != 0) {
            setSubtitleTextColor(ThemeManager.INSTANCE.getThemeResource().getColor(getContext(), subtitleTextColorResId));
        }
    }

    private void applyTitleTextColor() {
        titleTextColorResId = ThemeCommonUtils.INSTANCE.checkResourceId(titleTextColorResId);
        if (titleTextColorResId != 0) {
            setTitleTextColor(ThemeManager.INSTANCE.getThemeResource().getColor(getContext(), titleTextColorResId));
        }
    }

    /**
     * Replays a deferred theme change; the background helper is always notified.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backgroundHelper != null) {
            backgroundHelper.onAttachedToWindow();
        }
        if (pendingThemeUpdate) {
            pendingThemeUpdate = false;
            applyTitleTextColor();
            applySubtitleTextColor();
            applyNavigationIcon();
        }
    }

    /**
     * The background is updated at once. Title, subtitle and icon are updated only while attached;
     * otherwise the flag defers them to the next attach.
     */
    @Override
    public void onThemeChanged() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (ViewCompat.isAttachedToWindow(this)) {
            applyTitleTextColor();
            applySubtitleTextColor();
            applyNavigationIcon();
        } else {
            pendingThemeUpdate = true;
        }
    }

    /**
     * These three setters report 0 to the helper because their value has no resource id.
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
     * Super runs first: its internal setBackground call reports 0, then resId replaces it.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);

        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * Records the id so theme changes keep the icon, then resolves it again through the theme
     * resource, which replaces the drawable super just set.
     */
    @Override
    public void setNavigationIcon(@DrawableRes int resId) {
        super.setNavigationIcon(resId);
        navigationIconResId = resId;
        applyNavigationIcon();
    }

    /**
     * Bypasses the overrides, so the helper's recorded id stays as it is.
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
