/*
 * Base for widgets that follow the current custom theme. The host forwards init,
 * onAttachedToWindow and onDetachedFromWindow. Attaching registers the widget with the
 * CustomThemeManager singleton, and detaching unregisters it. init, attach and onPrepareSuccess
 * each call applyTheme, which asks the manager for its current theme and calls the subclass's
 * render only when that theme differs from the last one applied. Load callbacks are ignored.
 */
package com.alibaba.android.dingtalkbase.themes;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class CustomThemeWidget implements CustomThemeManager.CustomThemeChangedListener {
    /**
     * Last theme that render accepted; it is null until the first successful render.
     */
    private CustomThemeObject appliedTheme;

    public void init() {
        if(AndroidInstantRuntime.support($ipChange,"49017")){
            $ipChange.ipc$dispatch("49017",new Object[]{this});
            return;
        }

        applyTheme();
    }

    public void onAttachedToWindow() {
        if(AndroidInstantRuntime.support($ipChange,"49022")){
            $ipChange.ipc$dispatch("49022",new Object[]{this});
            return;
        }

        // While detached, the widget gets no callbacks, so calling applyTheme right after
        // registering picks up any theme change it missed.
        CustomThemeManager.getInstance().addCustomThemeChangedListener(this);

        applyTheme();
    }

    public void onDetachedFromWindow() {
        if(AndroidInstantRuntime.support($ipChange,"49026")){
            $ipChange.ipc$dispatch("49026",new Object[]{this});
            return;
        }

        CustomThemeManager.getInstance().removeCustomThemeChangedListener(this);
    }

    @Override
    public void onPrepareSuccess() {
        if(AndroidInstantRuntime.support($ipChange,"49043")){
            $ipChange.ipc$dispatch("49043",new Object[]{this});
            return;
        }

        applyTheme();
    }

    @Override
    public void onLoadSuccess(long orgId) {
        if(AndroidInstantRuntime.support($ipChange,"49036")){
            $ipChange.ipc$dispatch("49036",new Object[]{this,orgId});
            return;
        }

        // do nothing
    }

    @Override
    public void onLoadException(long orgId, String filePath, String errorMessage) {
        if(AndroidInstantRuntime.support($ipChange,"49028")){
            $ipChange.ipc$dispatch("49028",new Object[]{this,orgId,filePath,errorMessage});
            return;
        }

        // do nothing
    }

    private void applyTheme() {
        if(AndroidInstantRuntime.support($ipChange,"49046")){
            $ipChange.ipc$dispatch("49046",new Object[]{this});
            return;
        }

        CustomThemeManager themeManager = CustomThemeManager.getInstance();
        CustomThemeObject theme = themeManager.getThemeObject();
        // The same reference, including both being null, means there is nothing new to draw.
        if (theme == this.appliedTheme) {
            return;
        }
        // A different object with the same mediaId counts as already applied, so it is not
        // rendered again. appliedTheme keeps the older object. If the manager's theme is null
        // while one was applied, render(null) is called.
        if (theme != null && this.appliedTheme != null && TextUtils.equals(theme.mediaId, this.appliedTheme.mediaId)) {
            // do nothing
        } else if (this.render(theme)) {
            // Recorded only when render returns true, so a render that fails is tried again on the
            // next applyTheme.
            this.appliedTheme = theme;
        }
    }

    /**
     * Gets the manager's current theme, which may be null, and returns true once it has been
     * drawn.
     */
    public abstract boolean render(CustomThemeObject themeObject);



    private static transient IpChange $ipChange;
}
