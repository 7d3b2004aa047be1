/*
 * Holds one debug entry: its DebugWidgetType and the view built for it.
 */
package com.alibaba.android.uc.business.debug.widget;

import android.view.View;

public class DebugInfo {
    public DebugWidgetType debugType;
    public View debugView;
}
