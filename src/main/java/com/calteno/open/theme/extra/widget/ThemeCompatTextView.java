/*
 * A TextView whose background, text color and compound drawables are re-applied when the app theme
 * changes. The constructor registers the view with ThemeManager, then creates a background helper
 * and a text helper and feeds them the XML attributes. Every framework setter for background, text
 * color, text appearance and compound drawables is overridden to tell the matching helper which
 * resource id is now in use. Resource ids are passed as is; 0 is passed when the value is a plain
 * color or drawable. Theme changes and window attachment are forwarded to both helpers, background
 * first.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.inflate.IViewResource;

/*
 * 兼容原始TextView的换肤操作
 * */
public class ThemeCompatTextView extends AppCompatTextView implements IThemeObserver, ITextColorSetter,
        IBackgroundSetter, IViewResource {

    /**
     * Both helpers are null while the super constructor runs, because Java runs the superclass
     * constructor before this constructor body; every override below checks for null for that
     * reason.
     */
    private ThemeBackgroundHelper backgroundHelper;
    private ThemeTextHelper textHelper;

    public ThemeCompatTextView(Context context) {
        this(context, null);
    }

    public ThemeCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * textViewStyle is the default style attribute, so themed attributes resolve the same way as
     * for a plain TextView.
     */
    public ThemeCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration comes before the helpers exist, so a theme change delivered in between
        // would find null helpers and do nothing.
        ThemeManager.INSTANCE.addThemeObserver(this);

        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        textHelper = ThemeTextHelper.create(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);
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

    /**
     * Called by ThemeManager for each registered observer; each helper re-applies its own part.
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
     * A raw Drawable has no resource id, so 0 (Android's "no resource") is reported before the
     * framework applies it.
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
     * The helper is told after super, because View.setBackgroundResource sets the drawable through
     * setBackground, whose override reports 0; updating afterwards leaves resId as the recorded
     * value.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * The four ids are passed on after the framework has set the drawables, so the helper holds
     * the latest ids.
     */
    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start,
                                                                @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top,
                                                        @DrawableRes int end, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    /**
     * Routes the one-argument form through the two-argument override, so both forms reach the text
     * helper.
     */
    @Override
    public void setTextAppearance(int resId) {
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // The helper is updated after super, so any text color set inside the framework call,
        // which reports 0, is followed by the appearance's own resource.
        super.setTextAppearance(context, resId);
        if (textHelper != null) {
            textHelper.onSetTextAppearance(context, resId);
        }
    }

    /**
     * A literal color has no resource id, so 0 is reported after applying it.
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
     * Only the helper receives the id; this method does not call setTextColor itself.
     */
    @Override
    public void setTextColorResource(int resId) {
        if (textHelper != null) {
            textHelper.onSetTextColorResource(resId);
        }
    }

    /**
     * These superSet methods reach the framework directly and skip the overrides above, so the
     * helper's recorded id is not reset to 0.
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
