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
}
