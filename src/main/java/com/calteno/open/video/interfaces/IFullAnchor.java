/*
 * Hooks for entering and leaving full screen. Entry takes either a flag for requesting orientation
 * or an explicit screen rotation status.
 */
package com.calteno.open.video.interfaces;

import com.calteno.open.video.controller.state.PlayerExtendStateData;

public interface IFullAnchor {
    void enterFull(boolean requestOrientationEnable);
    void enterFull(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus);
    void exitFull();
}
