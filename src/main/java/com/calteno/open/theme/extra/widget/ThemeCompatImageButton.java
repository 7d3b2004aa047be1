/*
 * Keeps an AppCompat image button in step with the app theme by giving its background and image
 * resource ids to two helpers. The constructor registers the view with ThemeManager and loads both
 * helpers from the XML attributes. Later, onAttachedToWindow and onThemeChanged let the helpers
 * re-apply their resources. Setters that take a bitmap, drawable or URI reset the image helper's
 * resource to 0 before applying the value. setImageResource goes only through the helper, which
 * draws by way of superSetImageDrawable.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatImageButton;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeImageHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeCompatImageButton extends AppCompatImageButton implements IThemeObserver, IBackgroundSetter, IImageSetter {
    /**
     * Both helpers are assigned after super(...) returns, so overrides called while super runs
     * find them null and skip the helper step.
     */
    private ThemeBackgroundHelper backgroundHelper;
    private ThemeImageHelper imageHelper;

    public ThemeCompatImageButton(Context context) {
        this(context, null);
    }

    public ThemeCompatImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    /**
     * Registering with ThemeManager comes before the helpers are created, so a theme change in
     * that gap would find both fields null. onThemeChanged guards against this.
     */
    public ThemeCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);
        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        imageHelper = new ThemeImageHelper(this);
        imageHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // Helpers run after super, background first, image second, and the same order is used in
        // onThemeChanged.
        super.onAttachedToWindow();
        if (backgroundHelper != null) {
            backgroundHelper.onAttachedToWindow();
        }
        if (imageHelper != null) {
            imageHelper.onAttachedToWindow();
        }
    }

    @Override
    public void onThemeChanged() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (imageHelper != null) {
            imageHelper.applySkin();
        }
    }

    /**
     * The helper is cleared to 0 before super runs, so a directly set background is not
     * overwritten by a themed resource on the next theme change.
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
     * super applies the resource, then the helper records resId so it can be re-resolved later.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * A bitmap has no resource id, so the helper is cleared to 0 before super draws it. The
     * drawable and URI setters below do the same.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (imageHelper != null) {
            imageHelper.setImageResource(0);
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (imageHelper != null) {
            imageHelper.setImageResource(0);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The helper resolves the resource against the current theme and sets the image itself.
        if (imageHelper != null) {
            imageHelper.setImageResource(resId);
        }
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        if (imageHelper != null) {
            imageHelper.setImageResource(0);
        }
        super.setImageURI(uri);
    }

    /**
     * These skip this class's overrides, which would clear the helpers' ids. Helpers can call them
     * to apply themed drawables and keep the resource they track.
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
    public void superSetImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
