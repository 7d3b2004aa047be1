/*
 * Feature switches queried by the app. Subclasses must answer the location-mock and system-UI-flag
 * questions and may override the other flags.
 */
package com.alibaba.android.dingtalkbase.interfaces;

public abstract class FeatureInterface {
    public abstract boolean isForbidLocationMock();

    public abstract boolean isSystemUiFlagOpen();

    /**
     * Each flag below returns a fixed default, some true and some false, until a subclass
     * overrides it.
     */
    public boolean canWheelItemClick() {
        return false;
    }

    public boolean isActivityThreadMonitorEnabled() {
        return false;
    }

    public boolean isEmotionPatternEnabled() {
        return false;
    }

    public boolean isInputPanelCompatEnabled() {
        return true;
    }

    public boolean isNewSpInterfaceEnabled() {
        return false;
    }

    public boolean isNotificationCrashCatch() {
        return true;
    }

    public boolean isRegisterCompatEnabled() {
        return false;
    }

    public boolean isVoiceUseSeekBar() {
        return true;
    }

    public boolean isWebViewCompatEnabled() {
        return true;
    }
}
