/*
 * An AppCompatRadioButton that follows the app theme through three helpers: one for the button
 * drawable, one for text colour, text appearance and compound drawables, and one for the
 * background. The constructor registers the view with ThemeManager and has each helper read the
 * XML attributes; attach and theme-change events then go to all three. Each setter override
 * reports what it set to the matching helper, using the resource id for resource setters and 0 for
 * plain colours and drawables. The superSet methods call the superclass with no helper update.
 * Every method first yields to an instant-runtime replacement when one is registered for its key.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeCompoundButtonHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeCompatRadioButton extends AppCompatRadioButton implements IThemeObserver, ITextColorSetter, IBackgroundSetter {
    // Hot-patch dispatcher, set by the instant runtime
    private static transient IpChange $ipChange;

    /**
     * All three helper fields are assigned only after the superclass constructor returns, so any
     * setter the superclass reaches during construction sees them as null; each use is guarded.
     */
    private ThemeCompoundButtonHelper compoundButtonHelper;
    private ThemeTextHelper textHelper;
    private ThemeBackgroundHelper backgroundHelper;

    public ThemeCompatRadioButton(Context context) {
        this(context, null);
    }

    public ThemeCompatRadioButton(Context context, AttributeSet attrs) {
        // The default style attribute comes from this module's R class, not android.R, and the
        // helpers receive the same value.
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public ThemeCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);

        // Helpers are built in the order button, text, background, while attach and theme-change
        // handling uses the order background, button, text.
        compoundButtonHelper = new ThemeCompoundButtonHelper(this);
        compoundButtonHelper.loadFromAttributes(attrs, defStyleAttr);

        // The text helper comes from the ThemeTextHelper.create factory rather than a constructor.
        textHelper = ThemeTextHelper.create(this);
        textHelper.loadFromAttributes(attrs, defStyleAttr);

        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15796")) {
            change.ipc$dispatch("15796", new Object[]{this});
            return;
        }

        super.onAttachedToWindow();
        if (backgroundHelper != null) backgroundHelper.onAttachedToWindow();
        if (compoundButtonHelper != null) compoundButtonHelper.onAttachedToWindow();
        if (textHelper != null) textHelper.onAttachedToWindow();
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15807")) {
            change.ipc$dispatch("15807", new Object[]{this});
            return;
        }

        if (backgroundHelper != null) backgroundHelper.applySkin();
        if (compoundButtonHelper != null) compoundButtonHelper.applySkin();
        if (textHelper != null) textHelper.applySkin();
    }

    @Override
    public void setBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15822")) {
            change.ipc$dispatch("15822", new Object[]{this, background});
            return;
        }

        // An explicit drawable replaces the background helper's recorded id with 0 before super
        // applies it.
        if (null != backgroundHelper) backgroundHelper.onSetBackgroundResource(0);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15970")) {
            change.ipc$dispatch("15970", new Object[]{this, color});
            return;
        }

        if (null != backgroundHelper) backgroundHelper.onSetBackgroundResource(0);
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16051")) {
            change.ipc$dispatch("16051", new Object[]{this, background});
            return;
        }

        if (null != backgroundHelper) backgroundHelper.onSetBackgroundResource(0);
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16134")) {
            change.ipc$dispatch("16134", new Object[]{this, resid});
            return;
        }

        // super runs before the helper here, the reverse of the three background setters above.
        super.setBackgroundResource(resid);
        if (null != backgroundHelper) backgroundHelper.onSetBackgroundResource(resid);
    }

    @Override
    public void setButtonDrawable(@DrawableRes int resId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16200")) {
            change.ipc$dispatch("16200", new Object[]{this, resId});
            return;
        }

        // Only the resource-id overload is overridden; the compound button helper receives the id
        // after super has set the drawable.
        super.setButtonDrawable(resId);
        if (null != compoundButtonHelper) compoundButtonHelper.setButtonDrawable(resId);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16240")) {
            change.ipc$dispatch("16240", new Object[]{this, start, top, end, bottom});
            return;
        }

        // Relative (start/end) and absolute (left/right) placements report to separate text-helper
        // methods, each after super has set the drawables.
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (null != textHelper) textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16357")) {
            change.ipc$dispatch("16357", new Object[]{this, left, top, right, bottom});
            return;
        }

        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (null != textHelper) textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setTextAppearance(int resId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16419")) {
            change.ipc$dispatch("16419", new Object[]{this, resId});
            return;
        }

        // Routes the one-argument form through the two-argument override below with the view's own
        // context, so the text helper is notified along one code path.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16479")) {
            change.ipc$dispatch("16479", new Object[]{this, context, resId});
            return;
        }

        // super applies the appearance first, then the text helper gets the same context and id.
        super.setTextAppearance(context, resId);
        if (null != textHelper) textHelper.onSetTextAppearance(context, resId);
    }

    @Override
    public void setTextColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16549")) {
            change.ipc$dispatch("16549", new Object[]{this, color});
            return;
        }

        // A direct colour carries no resource id, so the text helper is given 0 after super
        // applies it; the ColorStateList overload below does the same.
        super.setTextColor(color);
        if (null != textHelper) textHelper.onSetTextColorResource(0);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16564")) {
            change.ipc$dispatch("16564", new Object[]{this, colors});
            return;
        }

        super.setTextColor(colors);
        if (null != textHelper) textHelper.onSetTextColorResource(0);
    }

    @Override
    public void superSetBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16613")) {
            change.ipc$dispatch("16613", new Object[]{this, background});
            return;
        }

        super.setBackground(background);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16664")) {
            change.ipc$dispatch("16664", new Object[]{this, background});
            return;
        }

        super.setBackgroundDrawable(background);
    }

    @Override
    public void superSetTextColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16710")) {
            change.ipc$dispatch("16710", new Object[]{this, color});
            return;
        }

        // Sets the colour without the onSetTextColorResource(0) call that the public setTextColor
        // makes.
        super.setTextColor(color);
    }

    @Override
    public void superSetTextColor(ColorStateList colors) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16847")) {
            change.ipc$dispatch("16847", new Object[]{this, colors});
            return;
        }

        super.setTextColor(colors);
    }
}
