/*
 * Callbacks for back presses, the view behind a given view, exit events and byte-coded state
 * changes.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.view.View;

public interface WindowCallback {
    boolean onBackPressed();

    View onGetViewBehind(View view);

    void onWindowExitEvent(boolean z);

    void onWindowStateChange(AbsWindow absWindow, byte b);
}
