/*
 * A ProgressBar that registers with ThemeManager as a theme observer and leaves all theming to one
 * ThemeProgressBarHelper, which reads the XML attributes and is told about attach and theme-change
 * events. None of the public background setters is overridden, so IBackgroundSetter is served only
 * by the two superSet methods, which call the superclass directly. Each method first hands off to
 * the instant runtime when it reports a replacement for that method's key.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeProgressBarHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeCompatProgressBar extends ProgressBar implements IThemeObserver, IBackgroundSetter {
    // Hot-patch dispatcher, set by the instant runtime
    private static transient IpChange $ipChange;

    private ThemeProgressBarHelper progressBarHelper;

    public ThemeCompatProgressBar(Context context) {
        this(context, null);
    }

    public ThemeCompatProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform progressBarStyle attribute, which the superclass and the helper
        // then both receive as defStyleAttr.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ThemeCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The observer is added before progressBarHelper is assigned, which is why
        // onAttachedToWindow and onThemeChanged check it for null.
        ThemeManager.INSTANCE.addThemeObserver(this);

        progressBarHelper = new ThemeProgressBarHelper(this);
        progressBarHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15578")) {
            change.ipc$dispatch("15578", new Object[]{this});
            return;
        }

        super.onAttachedToWindow();
        if (progressBarHelper != null) {
            progressBarHelper.onAttachedToWindow();
        }
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15586")) {
            change.ipc$dispatch("15586", new Object[]{this});
            return;
        }

        if (progressBarHelper != null) {
            progressBarHelper.applySkin();
        }
    }

    @Override
    public void superSetBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15637")) {
            change.ipc$dispatch("15637", new Object[]{this, background});
            return;
        }

        // Goes straight to ProgressBar.setBackground; no helper state changes here.
        super.setBackground(background);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15680")) {
            change.ipc$dispatch("15680", new Object[]{this, background});
            return;
        }

        super.setBackgroundDrawable(background);
    }
}
