/*
 * Callbacks for a video floating window being shown, exited, or denied permission.
 */
package com.alibaba.android.uc.service.floating.video;

public interface IVideoFloatingStateListener {
    void onExit(boolean exit);

    void onPermissionDenied();
    void onShow();
}
