package com.alibaba.android.teleconf.operation;

public abstract class BaseFloatingManager {

    public enum FloatingType {
        FLOATING_UNKNOWN,
        FLOATING_CONF,
        FLOATING_VIDEO_RUN_EXT,
        FLOATING_VOIP
    }

    /**
     * These defaults do nothing, so a subclass must override them to show or hide anything.
     */
    public void showFloating(FloatingType floatingType) {
    }

    public void hideFloating(FloatingType floatingType) {
    }

    /** The floating window currently shown; FLOATING_UNKNOWN when none. */
    protected FloatingType showingType = FloatingType.FLOATING_UNKNOWN;

    /** Records the shown type; subclasses add their window handling. */
    public synchronized void startShowFloating(FloatingType floatType) {
        showingType = floatType;
    }

    /** Clears the record when the given type is the one shown. */
    public synchronized void stopShowFloating(FloatingType floatType) {
        if (showingType == floatType) {
            showingType = FloatingType.FLOATING_UNKNOWN;
        }
    }

    public boolean isFloatingValid() {
        return false;
    }
}
