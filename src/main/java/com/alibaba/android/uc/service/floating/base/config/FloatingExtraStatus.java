package com.alibaba.android.uc.service.floating.base.config;

/**
 * Extra display states a floating view can switch between besides shown and hidden, e.g. the
 * audio bar folded to an icon or unfolded to the full bar. A view lists the states it supports in
 * its {@link FloatingConfig}; the floating manager only passes on a state the view listed.
 */
public enum FloatingExtraStatus {
    COLLAPSE,
    EXPAND
}
