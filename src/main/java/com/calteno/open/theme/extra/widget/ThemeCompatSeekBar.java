/*
 * An AppCompatSeekBar that registers with ThemeManager as a theme observer and routes all theming
 * through one ThemeSeekBarHelper. The helper reads the XML attributes and is told on attach and on
 * each theme change. The public background setters are inherited unchanged; IBackgroundSetter is
 * served by the two superSet methods, which go straight to the superclass. Every method first
 * hands off to an instant-runtime replacement when one exists for its key.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.helper.ThemeSeekBarHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeCompatSeekBar extends AppCompatSeekBar implements IThemeObserver, IBackgroundSetter {
    // Hot-patch dispatcher, set by the instant runtime
    private static transient IpChange $ipChange;

    private ThemeSeekBarHelper seekBarHelper;

    public ThemeCompatSeekBar(Context context) {
        this(context, null);
    }

    public ThemeCompatSeekBar(Context context, AttributeSet attrs) {
        // The default style attribute is taken from this module's R class, and the helper receives
        // the same value as the superclass.
        this(context, attrs, R.attr.seekBarStyle);
    }

    public ThemeCompatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration comes before seekBarHelper is created, so the null checks in both callbacks
        // cover a notification that arrives before the helper is set.
        ThemeManager.INSTANCE.addThemeObserver(this);

        seekBarHelper = new ThemeSeekBarHelper(this);
        seekBarHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17052")) {
            change.ipc$dispatch("17052", new Object[]{this});
            return;
        }

        super.onAttachedToWindow();
        if (seekBarHelper != null) {
            seekBarHelper.onAttachedToWindow();
        }
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17063")) {
            change.ipc$dispatch("17063", new Object[]{this});
            return;
        }

        if (seekBarHelper != null) {
            seekBarHelper.applySkin();
        }
    }

    @Override
    public void superSetBackground(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17138")) {
            change.ipc$dispatch("17138", new Object[]{this, background});
            return;
        }

        super.setBackground(background);
    }

    @Override
    public void superSetBackgroundDrawable(Drawable background) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17220")) {
            change.ipc$dispatch("17220", new Object[]{this, background});
            return;
        }

        // Deprecated setter path used for IBackgroundSetter; it updates no helper state.
        super.setBackgroundDrawable(background);
    }
}
