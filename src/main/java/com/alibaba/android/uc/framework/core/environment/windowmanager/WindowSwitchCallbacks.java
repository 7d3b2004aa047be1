/*
 * Declares three callbacks for a window popping out or switching in or out.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

public interface WindowSwitchCallbacks {

    void onWindowPopOut();

    void onWindowSwitchIn(AbsWindow window);

    void onWindowSwitchOut(AbsWindow window);
}
