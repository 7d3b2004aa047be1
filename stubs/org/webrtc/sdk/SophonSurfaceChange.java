/*
 * Stand-in for org.webrtc.sdk.SophonSurfaceChange of the vendor alivc RTC SDK: how a render view
 * tells the native engine that its surface came, changed size or went.
 */
package org.webrtc.sdk;

import android.view.Surface;

import org.webrtc.model.SophonViewStatus;

public interface SophonSurfaceChange {
    void onsurfaceCreated(Surface surface, int width, int height, SophonViewStatus status);

    void onSurfaceChange(Surface surface, int width, int height, SophonViewStatus status);

    void onSurfaceDestroyed(Surface surface, SophonViewStatus status);
}
