/*
 * Names the debug entries that DebugWidgetFactory can build.
 */
package com.alibaba.android.uc.business.debug.widget;

public enum DebugWidgetType {
    UPDATE_CHANNELS,
    CLEAR_CHANNEL_ARTICLES,
    SWITCH_WINDOW_TYPE
}
